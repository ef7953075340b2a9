/*
 * Supplies one RecyclerView row whose holder hosts a horizontal ViewPager of rewards backed by
 * RewardPagerAdapter. The holder applies a negative page margin so neighbouring cards show at the
 * edges, and restores the last seen page from the USER preference "LAST_REWARD_SEEN_POSITION". On
 * each page change it updates which page is clickable, records a swipe event, and saves the new
 * position. Card taps come back through RewardClickListener to the base class's navigation
 * helpers. currentPosition and that stored preference are the state shared across these steps.
 */
package com.eldevex.brightstamps.modules.ui.rewards;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.RewardsModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.fragment.rewards.Clickable;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;

import java.util.List;

public class RewardsPagerAdapter extends RewardsBaseAdapter<RewardsPagerAdapter.RewardViewHolder> {

    /**
     * Handed to each holder when it is created. Binding does nothing, so a holder's pages are
     * fixed from creation on.
     */
    private List<Reward> rewards;

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRewardView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        bindRewardView(holder, position);
    }

    public RewardsPagerAdapter(List<Reward> rewards) {
        this.rewards = rewards;
    }


    public RewardViewHolder createRewardView(ViewGroup parent, @SuppressWarnings("UnusedParameters") int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.onepager_rewards_view, parent, false);
        // The row fills the width and wraps its height, whatever the inflated layout declared.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        return new RewardViewHolder(itemView, rewards);
    }

    /**
     * Empty on purpose. All setup happens once, in the holder constructor through bindRewards.
     */
    public void bindRewardView(RewardViewHolder holder, @SuppressWarnings("UnusedParameters") int position) {}

    @Override
    public int getItemCount() {
        // Always exactly one row, even when the rewards list is null.
        return 1;
    }

    @Override
    public int getItemViewType(@SuppressWarnings("UnusedParameters") int position) {
        return PagerItemType.REWARDS.getViewType();
    }


    public class RewardViewHolder extends RecyclerView.ViewHolder {

        private ViewPager rewardsPager;
        private RewardPagerAdapter rewardsAdapter;
        /**
         * The index of the last selected page, starting at 0. updateClickableState uses it to find
         * the page to make non-clickable.
         */
        private int currentPosition;

        private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @SuppressWarnings("EmptyMethod")
            @Override
            public void onPageScrolled(int positionExtra, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int position) { }

            @Override
            public void onPageSelected(int position) {
                // Must run before currentPosition is overwritten below, because it uses the old
                // value to switch off the previous page.
                updateClickableState(position);

                // Since every selection is saved, this normally compares with the previous
                // selection. If restoring the stored page in bindRewards fires this callback, no
                // event is recorded, because the position equals the stored value.
                if (position != PrefsStore.getInt(rewardsPager.getContext(), PrefsStore.PrefsFile.USER, "LAST_REWARD_SEEN_POSITION", 0)) {
                    AnalyticsModule analyticsModule = (AnalyticsModule) BrightStampsApplication
                            .getModuleRegistry().getModule("ANALYTICS_MODULE");

                    if (analyticsModule != null ) {
                        analyticsModule.getTracker().trackEvent(
                                new AnalyticsEvent(
                                        rewardsPager.getContext()
                                                .getString(R.string.analytics_events_category_main),
                                        rewardsPager.getContext()
                                                .getString(R.string.analytics_events_action_swipe_to_reward),
                                        rewardsAdapter.getPageTitle(position),
                                        0L));
                    }
                }

                currentPosition = position;
                saveSeenPosition();
            }
        };

        private View itemView;
        private RewardClickListener clickListener;

        public RewardViewHolder(View itemView, List<Reward> rewards) {
            super(itemView);

            this.itemView = itemView;
            rewardsPager = (ViewPager) itemView.findViewById(R.id.rewards_collectionView);
            // Created before bindRewards, because the page adapter needs the listener.
            clickListener = new RewardClickListener(rewardsPager.getContext());

            bindRewards(rewards);
        }

        public void bindRewards(List<Reward> rewards) {
            // With null rewards, the pager gets no adapter, listener or restored position.
            if (rewards != null) {

                configurePageMargin();
                // Keeps up to four pages on each side instantiated, so the tag lookups in
                // updateClickableState can find nearby pages.
                rewardsPager.setOffscreenPageLimit(4);

                rewardsAdapter = new RewardPagerAdapter(rewardsPager.getContext(), rewards, clickListener);
                rewardsPager.setAdapter(rewardsAdapter);

                RewardsModule rewardsModule = (RewardsModule) BrightStampsApplication
                        .getModuleRegistry().getModule("REWARDS_MODULE");

                // The listener is attached before setCurrentItem, so the restored selection goes
                // through the same callback.
                rewardsPager.addOnPageChangeListener(pageChangeListener);
                final int seenPosition = PrefsStore.getInt(rewardsPager.getContext(), PrefsStore.PrefsFile.USER,
                        "LAST_REWARD_SEEN_POSITION", 0);

                // A stored index beyond the current pages falls back to 0. With 3 rewards the
                // count is 4, so a stored 5 selects the info page.
                rewardsPager.setCurrentItem(seenPosition >= rewardsAdapter.getCount() ? 0 : seenPosition);
            }
        }


        /**
         * Worked example: width 1080, main page 800 and gutter 20 give remaining 280. Then
         * (280-40)/4 is 60, times 2 is 120, plus 40 makes widthLeft 160. neededSpace is
         * 1080-800-160 = 120, so the margin is set to -120.
         */
        public void configurePageMargin() {
            final int windowWidth = rewardsPager.getContext().getResources().getDisplayMetrics().widthPixels;
            int mainPageSize = rewardsPager.getContext().getResources().getDimensionPixelSize(R.dimen.rewards_view_pager_content_size);
            final int gutterSize = rewardsPager.getContext().getResources().getDimensionPixelSize(R.dimen.rewards_view_pager_gutter_size);

            //left is a mainPage size, remaining width is divided by 4 on both sides
            int remainingSpace = windowWidth - mainPageSize;
            // The integer division drops any remainder before the doubling. A remaining space of
            // 283 also yields 160.
            final int widthLeft = (remainingSpace - gutterSize*2)/4*2 + gutterSize*2;
            int neededSpace = windowWidth - mainPageSize - widthLeft;
            int pageMargin = neededSpace/1;

            // A negative margin pulls neighbouring pages into the space beside the main page, so
            // their edges show.
            rewardsPager.setPageMargin(-pageMargin);
        }

        /**
         * Either lookup can be null when that page is not instantiated, so each is checked before
         * use.
         */
        private void updateClickableState(int position) {
            Clickable last = (Clickable) rewardsPager.findViewWithTag("tag:" + currentPosition);
            Clickable current = (Clickable) rewardsPager.findViewWithTag("tag:" + position);

            if (last != null) {
                last.setClickableState(false);
            }

            if (current != null) {
                current.setClickableState(true);
            }
        }

        private void saveSeenPosition() {
            // Nothing is saved when only the info page exists, that is, with zero rewards.
            if (rewardsAdapter != null && rewardsAdapter.getCount() > 1) {
                PrefsStore.putInt(rewardsPager.getContext(), PrefsStore.PrefsFile.USER, "LAST_REWARD_SEEN_POSITION", currentPosition);
            }
        }


        //Click listener container, forwards page clicks to the adapter
        public class RewardClickListener {

            private final Context context;

            public RewardClickListener(Context context) {
                this.context = context;
            }

            public void onRewardClicked(View rewardView, Reward reward) {
                // Passes the holder's itemView, so openRewardDetails captures from that view's
                // window root.
                openRewardDetails(context, itemView, rewardView, reward);
            }

            public void onInfoClicked() {
                // The info page tap opens the program info screen through the base class helper.
                openProgramInfo(context);
            }
        }
    }
}
