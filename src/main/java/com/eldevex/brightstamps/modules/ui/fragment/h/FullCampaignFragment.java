/*
 * Shows the whole-campaign result for one CollectionForPeriod passed through the arguments bundle,
 * reusing LeaderboardCard to fill the layout and acting as the card's share listener. Sharing
 * opens a plain-text chooser built from the total-share template; unlike
 * TrackedFullCampaignFragment, no analytics event is sent.
 */
package com.eldevex.brightstamps.modules.ui.fragment.h;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.CollectionForPeriod;

public class FullCampaignFragment extends AnalyticsFragment implements LeaderboardCard.ShareListener{

    public FullCampaignFragment() {
    }

    public static FullCampaignFragment newInstance(CollectionForPeriod collectionForPeriod) {
        FullCampaignFragment fragment = new FullCampaignFragment();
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
        // Reads back the object stored by newInstance under the same key, so the fragment has to
        // be created through newInstance.
        bindViews(view, getArguments().<CollectionForPeriod>getParcelable("COLLECTIONFORPERIOD"));
    }

    private void bindViews(View view, CollectionForPeriod collectionForPeriod) {
        ((TextView) view.findViewById(R.id.leaderboard_collected_amount)).setText(String.valueOf(collectionForPeriod.getTotalStamps()));
        // The total-stamps view in this layout is hidden here, while the tracked variant leaves it
        // visible.
        view.findViewById(R.id.leaderboard_totalNrOfStamps).setVisibility(View.GONE);
        LeaderboardCard card=new LeaderboardCard(R.drawable.general_share_fullcampaign);
        card.bindCard(view, collectionForPeriod);
        // Setting the listener after bindCard still works, because the card's click handler reads
        // the listener field only when the button is clicked.
        card.setShareListener(this);
    }

    @Override
    public void onShareRequested(CollectionForPeriod collectionForPeriod) {
        // Example: a percentage beaten of 87 becomes "87" in the total share template.
        String str= String.format(getString(R.string.leaderboard_label_share_total), String.valueOf(collectionForPeriod.getPercentageBeaten()));
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, str);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.leaderboard_label_share)));
    }
}
