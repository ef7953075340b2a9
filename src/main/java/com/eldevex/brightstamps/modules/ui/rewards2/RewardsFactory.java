/*
 * Supplies the rewards section as a pager item. The adapter is chosen by the orientation passed at
 * construction. VERTICAL gets a RewardsAdapter and every other orientation gets a
 * RewardsPagerAdapter. Both receive the rewards list from the stamps data. Priority comes from an
 * integer resource and the key from PagerItemType.REWARDS.
 */
package com.eldevex.brightstamps.modules.ui.rewards2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.RewardsModule;
import com.eldevex.brightstamps.modules.ui.rewards.RewardsAdapter;
import com.eldevex.brightstamps.modules.ui.rewards.RewardsBaseAdapter;
import com.eldevex.brightstamps.modules.ui.rewards.RewardsPagerAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

import java.util.ArrayList;

public class RewardsFactory implements PagerItem {
    /**
     * Set only in the constructor and read on every createRewardsAdapter call.
     */
    private RewardsModule.Orientation layout;

    @Override
    public RecyclerView.Adapter createViewHolder(StampsData stampsData) {
        return createRewardsAdapter(stampsData);
    }

    @Override
    public int getPriority(Context context){
        return context.getResources().getInteger(R.integer.onepager_prio_rewards);
    }

    @Override
    public boolean isEnabled(){
        return false;
    }

    public RewardsFactory(RewardsModule.Orientation layout){
        this.layout = layout;
    }

    @Override
    public String getKey() {
        return PagerItemType.REWARDS.getValue();
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Factory Methods

    public RewardsBaseAdapter createRewardsAdapter(StampsData stampsData) {
        ArrayList<Reward> rewards = new ArrayList<>();

        // Without stamps data the adapter gets an empty list instead of null.
        if (stampsData != null) {
            rewards = stampsData.getRewards();
        }

        RewardsBaseAdapter adapter;
        // Both branches return the RewardsBaseAdapter type, so callers do not depend on the chosen
        // layout.
        switch(layout){
            case VERTICAL:
                adapter = new RewardsAdapter(rewards);
                break;
            // Every orientation other than VERTICAL takes this branch and gets the paged adapter.
            default:
                adapter = new RewardsPagerAdapter(rewards);
                break;
        }
        return adapter;
    }
}
