/*
 * Fills a leaderboard card view from one CollectionForPeriod: the percentage-beaten text, the
 * stamp total, a ranking label picked by ten-point bands and a type image chosen by the caller at
 * construction. A click on the card's share button is forwarded to an optional ShareListener, so
 * the host decides how sharing is done.
 */
package com.eldevex.brightstamps.modules.ui.fragment.h;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.data.model.domain.CollectionForPeriod;

public class LeaderboardCard {

    private int imageResource;
    /**
     * May stay null, in which case the share button does nothing.
     */
    private ShareListener shareListener;

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Implemented by the hosts of a card; it receives the same object that the card was bound to.
     */
    public interface ShareListener {
        void onShareRequested(CollectionForPeriod collectionForPeriod);
    }


    public LeaderboardCard(int imageResource){
        this.imageResource=imageResource;
    }

    /**
     * The passed view must contain every id looked up below. Calling this again on another view
     * attaches a new click listener there that reads this card's same listener field.
     */
    public void bindCard(View cardView, final CollectionForPeriod collectionForPeriod) {
        String percentage = String.format(cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking), String.valueOf(collectionForPeriod.getPercentageBeaten()));
        ((TextView) cardView.findViewById(R.id.leaderboard_totalPercentage)).setText(percentage);

        ((TextView) cardView.findViewById(R.id.leaderboard_collected_amount)).setText(String.valueOf(collectionForPeriod.getTotalStamps()));

        String collectorRanking = getRankingText(cardView, collectionForPeriod);
        ((TextView) cardView.findViewById(R.id.leaderboard_collector_ranking)).setText(collectorRanking);

        ((ImageView) cardView.findViewById(R.id.leaderboard_type_image)).setImageResource(imageResource);

        cardView.findViewById(R.id.stamps_button_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time, not at bind time, so setShareListener may be called
                // before or after bindCard.
                if (shareListener != null) {
                    shareListener.onShareRequested(collectionForPeriod);
                }
            }
        });
    }

    private String getRankingText(View cardView, CollectionForPeriod collectionForPeriod) {
        // Example: 35 falls in the band above 30 and up to 40 and gives level_3; 10 gives level_0
        // and 11 gives level_1, because each band's upper bound is inclusive.
        int rank = collectionForPeriod.getPercentageBeaten();
        String ranking = "";
        if ((rank >= 0)&&(rank <= 10))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_0);
        else if ((rank > 10)&&(rank <= 20))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_1);
        else if ((rank > 20)&&(rank <= 30))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_2);
        else if ((rank > 30)&&(rank <= 40))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_3);
        else if ((rank > 40)&&(rank <= 50))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_4);
        else if ((rank > 50)&&(rank <= 60))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_5);
        else if ((rank > 60)&&(rank <= 70))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_6);
        else if ((rank > 70)&&(rank <= 80))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_7);
        else if ((rank > 80)&&(rank <= 90))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_8);
        else if ((rank > 90)&&(rank <= 100))
            ranking = cardView.getContext().getResources().getString(R.string.leaderboard_label_ranking_level_9);

        // Values below 0 or above 100 match no band, so the empty string is returned.
        return ranking;
    }



}
