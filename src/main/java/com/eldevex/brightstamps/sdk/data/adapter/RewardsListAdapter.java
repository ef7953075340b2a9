/*
 * Reads the list found under "rewards" and wraps it in a RewardsList, while writing serializes the
 * RewardsList object directly, without the key.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.google.gson.JsonElement;
import com.eldevex.brightstamps.sdk.data.model.domain.RewardsList;

import java.lang.reflect.Type;
import java.util.List;

public final class RewardsListAdapter extends RootKeyAdapter {

    // Proxy explicit call
    @Override
    public Object readFrom(JsonElement json) {
        return readRewardsList(json);
    }

    // Proxy explicit call
    @Override
    public JsonElement writeTo(Object object) {
        return writeRewardsList((RewardsList) object);
    }

    public RewardsListAdapter(Type clazz) {
        super(clazz);
    }

    @Override
    public String getRootKey() {
        return "rewards";
    }

    public RewardsList readRewardsList(JsonElement json) {
        // Goes through RootKeyAdapter.readFrom, so the cast holds only if the constructor's type
        // yields a list; non-object input gives a RewardsList whose rewards are null.
        List rewards = (List) super.readFrom(json);

        RewardsList rewardsList = new RewardsList();
        rewardsList.setRewards(rewards);

        return rewardsList;
    }

    public JsonElement writeRewardsList(RewardsList object) {
        // The output is not wrapped under "rewards": the tree follows the RewardsList's own
        // fields.
        return gson.toJsonTree(object);
    }
}
