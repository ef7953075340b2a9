package com.eldevex.brightstamps.modules.ui.fragment.h;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.data.model.domain.CollectionForPeriod;

public class LeaderboardCard {

    private int imageResource;
    private ShareListener shareListener;

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface ShareListener {
        void onShareRequested(CollectionForPeriod collectionForPeriod);
    }


    public LeaderboardCard(int imageResource){
        this.imageResource=imageResource;
    }

    public void bindCard(View paramView, final CollectionForPeriod paramCollectionForPeriod) {
        String percentage = String.format(paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking), String.valueOf(paramCollectionForPeriod.getPercentageBeaten()));
        ((TextView) paramView.findViewById(R.id.leaderboard_totalPercentage)).setText(percentage);

        ((TextView) paramView.findViewById(R.id.leaderboard_collected_amount)).setText(String.valueOf(paramCollectionForPeriod.getTotalStamps()));

        String collectorRanking = getRankingText(paramView, paramCollectionForPeriod);
        ((TextView) paramView.findViewById(R.id.leaderboard_collector_ranking)).setText(collectorRanking);

        ((ImageView) paramView.findViewById(R.id.leaderboard_type_image)).setImageResource(imageResource);

        paramView.findViewById(R.id.stamps_button_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareListener != null) {
                    shareListener.onShareRequested(paramCollectionForPeriod);
                }
            }
        });
    }

    private String getRankingText(View paramView, CollectionForPeriod paramCollectionForPeriod) {
        int rank = paramCollectionForPeriod.getPercentageBeaten();
        String ranking = "";
        if ((rank >= 0)&&(rank <= 10))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_0);
        else if ((rank > 10)&&(rank <= 20))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_1);
        else if ((rank > 20)&&(rank <= 30))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_2);
        else if ((rank > 30)&&(rank <= 40))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_3);
        else if ((rank > 40)&&(rank <= 50))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_4);
        else if ((rank > 50)&&(rank <= 60))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_5);
        else if ((rank > 60)&&(rank <= 70))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_6);
        else if ((rank > 70)&&(rank <= 80))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_7);
        else if ((rank > 80)&&(rank <= 90))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_8);
        else if ((rank > 90)&&(rank <= 100))
            ranking = paramView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_9);

        return ranking;
    }



}
