/*
 * Shows a list of per-period collection results as swipeable pages with a tab strip, one page for
 * each CollectionForPeriod passed to newInstance. The list travels in the fragment's arguments
 * bundle, is read back in onViewCreated and handed to an inner pager adapter, which builds each
 * page from a LeaderboardCard and a date header. The adapter is also each card's share listener,
 * so a share tap on any page opens a plain-text share chooser and records an analytics event.
 * Selecting a tab records a separate swipe event.
 */
package com.eldevex.brightstamps.modules.ui.fragment.h;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.CollectionForPeriod;

import java.util.ArrayList;

public class CampaignHistoryFragment extends AnalyticsFragment {

    private PagerAdapter pagerAdapter;

    public CampaignHistoryFragment() {
    }

    /**
     * Stores the list under the same key that onViewCreated reads, so the data is kept in the
     * fragment's arguments rather than in a field.
     */
    public static CampaignHistoryFragment newInstance(ArrayList<CollectionForPeriod> collectionHistory) {
        CampaignHistoryFragment fragment = new CampaignHistoryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("ARG_LISTCOLLECTIONHISTORY", collectionHistory);
        fragment.setArguments(args);

        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leaderboard_display_campaignhistory, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built through newInstance, since the list is read only from the
        // arguments bundle.
        bindViews(view, getArguments().<CollectionForPeriod>getParcelableArrayList("ARG_LISTCOLLECTIONHISTORY"));
    }

    private void bindViews(View view, ArrayList<CollectionForPeriod> periods) {
        // The adapter keeps a reference to this same list, so the page count follows
        // periods.size().
        pagerAdapter = new HistoryPagerAdapter(periods);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.leaderboard_viewpager_weeklyStamps);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.leaderboard_tablayout_weeklyStamps);
        // setupWithViewPager builds its tabs from the pager's adapter, so the adapter has to be
        // set first, as on the line above.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Fires for each newly selected tab, including one reached by swiping, because the
                // tabs and pager are linked; the label is empty and the value is zero.
                AnalyticsEvent analyticsEvent = new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_leaderboard), getResources().getString(R.string.analytics_events_action_leaderboard_swipe_leaderboard_week),
                        "",
                        0L);
                getAnalytics().trackEvent(analyticsEvent);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    private class HistoryPagerAdapter extends PagerAdapter implements LeaderboardCard.ShareListener{

        private  ArrayList<CollectionForPeriod> periods;
        public HistoryPagerAdapter(ArrayList<CollectionForPeriod> periods){
            this.periods=periods;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position){
            // Inflated without a parent and then added by hand, because the pager expects
            // instantiateItem to attach the page to the container itself.
            ViewGroup layout = (ViewGroup) (LayoutInflater.from(getActivity()).inflate(R.layout.leaderboard_history_display, null, false));
            container.addView(layout);
            LeaderboardCard card=new LeaderboardCard(R.drawable.general_share_weekly);
            // The page position is used directly as the list index, from 0 to getCount() minus
            // one.
            card.bindCard(layout, periods.get(position));
            card.setShareListener(this);
            new DateHeaderBinder().bindDateHeader(layout, periods.get(position), getActivity());
            // The returned layout is the page key that isViewFromObject compares by identity and
            // that destroyItem later removes from the container.
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }

        @Override
        public int getCount() {
            return periods.size();
        }

        @Override
        public void onShareRequested(CollectionForPeriod collectionForPeriod) {
            // Example: a percentage beaten of 42 becomes the string "42", which fills the
            // placeholder in the weekly share template.
            String percentage= String.valueOf(collectionForPeriod.getPercentageBeaten());
            String str= String.format(getString(R.string.leaderboard_label_share_weekly), percentage);
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, str);
            sharingIntent.setType("text/plain");
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.leaderboard_label_share)));

            AnalyticsEvent analyticsEvent = new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_leaderboard), getResources().getString(R.string.analytics_events_action_leaderboard_tap_share_leaderboard_results),
                    "",
                    0L);
            getAnalytics().trackEvent(analyticsEvent);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
