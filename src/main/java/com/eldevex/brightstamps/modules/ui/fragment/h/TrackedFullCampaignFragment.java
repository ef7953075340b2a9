/*
 * Shows the whole-campaign result for one CollectionForPeriod, like FullCampaignFragment, but
 * keeps the total-stamps view visible and records an analytics event whenever a share is
 * requested. The object arrives through the arguments bundle and is bound through a
 * LeaderboardCard, with this fragment serving as the card's share listener.
 */
package com.eldevex.brightstamps.modules.ui.fragment.h;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.CollectionForPeriod;

public class TrackedFullCampaignFragment extends AnalyticsFragment implements LeaderboardCard.ShareListener{

    public TrackedFullCampaignFragment() {
    }

    public static TrackedFullCampaignFragment newInstance(CollectionForPeriod collectionForPeriod) {
        TrackedFullCampaignFragment fragment = new TrackedFullCampaignFragment();
        Bundle args = new Bundle();
        args.putParcelable("COLLECTIONFORPERIOD", collectionForPeriod);
        fragment.setArguments(args);

        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leaderboard_display_fullcampaign, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on newInstance having stored the object under this key; a fragment built any
        // other way has no arguments to read.
        bindViews(view, getArguments().<CollectionForPeriod>getParcelable("COLLECTIONFORPERIOD"));
    }

    private void bindViews(View view, CollectionForPeriod collectionForPeriod) {
        ((TextView) view.findViewById(R.id.leaderboard_collected_amount)).setText(String.valueOf(collectionForPeriod.getTotalStamps()));
        LeaderboardCard card=new LeaderboardCard(R.drawable.general_share_fullcampaign);
        card.bindCard(view, collectionForPeriod);
        // The card reads this listener only when its share button is clicked, so registering it
        // after bindCard is enough.
        card.setShareListener(this);
    }

    @Override
    public void onShareRequested(CollectionForPeriod collectionForPeriod) {
        // Example: a percentage beaten of 64 becomes the string "64" before it fills the total
        // share template.
        String str= String.format(getString(R.string.leaderboard_label_share_total), String.valueOf(collectionForPeriod.getPercentageBeaten()));
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, str);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.leaderboard_label_share)));


        // Logged right after the chooser is started, with an empty label and a value of zero,
        // under the same category and action as the weekly share in the history pager.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_leaderboard), getResources().getString(R.string.analytics_events_action_leaderboard_tap_share_leaderboard_results),
                "",
                0L);
        getAnalytics().trackEvent(analyticsEvent);
    }
}
