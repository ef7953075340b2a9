package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * Gifting figures of a member
 */
public class GiftingData {
    private Integer maxGiftable;

    public Integer getMaxGiftable() {
        return maxGiftable;
    }
}
