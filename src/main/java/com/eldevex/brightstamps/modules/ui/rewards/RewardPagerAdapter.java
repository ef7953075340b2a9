/*
 * Feeds the rewards ViewPager with an info page (MarginCardView) at position 0, followed by one
 * RewardCardView per reward. Position p above 0 shows reward p-1. Each page gets the tag
 * "tag:"+position, which setPrimaryItem and RewardsPagerAdapter use to find pages and switch their
 * Clickable state. A tap is forwarded to the RewardClickListener only while the tapped page is in
 * the clickable state.
 */
package com.eldevex.brightstamps.modules.ui.rewards;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.component.reward.MarginCardView;
import com.eldevex.brightstamps.modules.ui.component.reward.RewardCardView;
import com.eldevex.brightstamps.modules.ui.fragment.rewards.Clickable;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;

import java.util.List;

public class RewardPagerAdapter extends PagerAdapter {

    /**
     * Stays null when the constructor receives null. getCount then reports only the info page.
     */
    private List<Reward> rewards;
    private RewardsPagerAdapter.RewardViewHolder.RewardClickListener listener;
    private Context context;

    public RewardPagerAdapter(Context context, List<Reward> rewards, RewardsPagerAdapter.RewardViewHolder.RewardClickListener listener) {
        this.context = context;
        this.listener = listener;

        if (rewards != null) {
            if (rewards != null) {
                this.rewards = rewards;
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page;
        View clickableView;

        // Position 0 is the info page and has no reward behind it.
        if (position == 0) {
            MarginCardView marginRewardView = new MarginCardView(context);
            marginRewardView.updateLayoutWidth();

            page = marginRewardView;
            clickableView = marginRewardView.findViewById(R.id.reward_container);
        } else {
            RewardCardView rewardView = new RewardCardView(context, rewards.get(position-1));

            page = rewardView;
            clickableView = rewardView.findViewById(R.id.reward_container);
        }
        // The tag must follow the "tag:"+position format, because other code looks pages up by
        // building the same string.
        page.setTag("tag:"+position);

        final View finalPage = page;
        clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages must implement Clickable. Taps on a page whose clickable state is off,
                // such as a neighbouring card, do nothing.
                if (((Clickable) finalPage).isClickableState()) {
                    if (position > 0) {
                        listener.onRewardClicked(finalPage, rewards.get(position-1));
                    } else {
                        listener.onInfoClicked();
                    }
                }
            }
        });

        container.addView(page);
        return page;
    }

    /**
     * Makes the page at the given position clickable.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Finds the primary page by the tag set in instantiateItem.
        Clickable clickable = (Clickable) container.findViewWithTag("tag:"+position);
        clickable.setClickableState(true);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returns "Tile Reward" for the info page, or the reward's title otherwise. With 3 rewards,
     * position 3 gives rewards[2]'s title, while position 4 fails 3 < 3 and returns "". It is used
     * as an analytics label.
     */
    public String getPageTitle(int position) {
        String pageTitle = "";
        if (rewards != null && position-1 < rewards.size()) {
            pageTitle = position == 0 ? "Tile Reward" : rewards.get(position-1).getTitle();
        }

        return pageTitle;
    }

    @Override
    public int getCount() {
        // Always one more than the number of rewards, to count the leading info page.
        return rewards != null ? rewards.size() + 1 : 1;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }
}
