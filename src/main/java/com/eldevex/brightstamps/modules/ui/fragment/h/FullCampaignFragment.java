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

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.fragment_leaderboard_display_fullcampaign, paramViewGroup, false);
    }

    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        bindViews(paramView, (CollectionForPeriod) getArguments().getParcelable("COLLECTIONFORPERIOD"));
    }

    private void bindViews(View paramView, CollectionForPeriod paramCollectionForPeriod) {
        ((TextView) paramView.findViewById(R.id.leaderboard_collected_amount)).setText(String.valueOf(paramCollectionForPeriod.getTotalStamps()));
        paramView.findViewById(R.id.leaderboard_totalNrOfStamps).setVisibility(View.GONE);
        LeaderboardCard card=new LeaderboardCard(R.drawable.general_share_fullcampaign);
        card.bindCard(paramView, paramCollectionForPeriod);
        card.setShareListener(this);
    }

    @Override
    public void onShareRequested(CollectionForPeriod collectionForPeriod) {
        String str= String.format(getString(R.string.leaderboard_label_share_total), String.valueOf(collectionForPeriod.getPercentageBeaten()));
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, str);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.leaderboard_label_share)));
    }
}
