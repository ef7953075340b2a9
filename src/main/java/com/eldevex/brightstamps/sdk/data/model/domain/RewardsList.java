/*
 * Cacheable list of rewards, null until set through setRewards or filled by deserialization.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import com.eldevex.brightstamps.sdk.data.cache.CacheableData;

import java.util.List;

/**
 * Cacheable list of rewards
 */
public class RewardsList implements CacheableData {
    private List<Reward> rewards;

    public RewardsList() {
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(List<Reward> rewards) {
        this.rewards = rewards;
    }
}
