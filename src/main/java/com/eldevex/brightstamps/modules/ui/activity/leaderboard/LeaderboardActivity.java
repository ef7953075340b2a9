package com.eldevex.brightstamps.modules.ui.activity.leaderboard;

import android.os.Bundle;
import android.view.View;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorComponentActivity;
import com.eldevex.brightstamps.modules.ui.component.error.FragmentErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.error.LeaderboardErrorComponent;
import com.eldevex.brightstamps.modules.ui.fragment.h.CampaignHistoryFragment;
import com.eldevex.brightstamps.modules.ui.fragment.h.TrackedFullCampaignFragment;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.CollectionForPeriod;
import com.eldevex.brightstamps.sdk.data.model.domain.LeaderboardData;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import java.util.ArrayList;
import java.util.Calendar;

public class LeaderboardActivity extends ErrorComponentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        setStatusBarColor(getResources().getColor(R.color.mainBrand));
        if (savedInstanceState == null) {
            loadLeaderboard();
            String screenName = String.format(getResources().getString(R.string.analytics_page_leaderboard));
            getAnalytics().trackPage(this, screenName);
        }
        final FragmentErrorComponent errorComponent = new LeaderboardErrorComponent(this, getFragmentManager(), R.id.root_leaderboard);
        setErrorComponent(errorComponent);
        errorComponent.setListener(new FragmentErrorComponent.ErrorFragmentListener() {
            @Override
            public void onDismiss() {
                errorComponent.dismissErrorFragment();
                findViewById(R.id.leaderboard_progress).setVisibility(View.VISIBLE);
                loadLeaderboard();
            }
        });
    }

    private void loadLeaderboard() {
        findViewById(R.id.leaderboard_progress).setVisibility(View.VISIBLE);
        StampsSdk.getInstance().getCollectedStamps(new ResponseCallback<LeaderboardData>(this) {

            @Override
            public void handleResult(LeaderboardData result) {
                findViewById(R.id.leaderboard_progress).setVisibility(View.GONE);
                ArrayList<CollectionForPeriod> actionWeeks = result.getActionWeeksUntilDate(Calendar.getInstance().getTime());
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.leaderboard_fullcampaign_fragment_container, TrackedFullCampaignFragment.newInstance(result.getLifeTime()))
                        .commitAllowingStateLoss();
                if(actionWeeks.size() > 0 ) {
                    getFragmentManager()
                            .beginTransaction()
                            .add(R.id.leaderboard_history_fragment_container, CampaignHistoryFragment.newInstance(actionWeeks))
                            .commitAllowingStateLoss();
                }
            }

            @Override
            public void handleError(StampsNetworkException exception, LeaderboardData error) {
                super.handleError(exception, error);
                findViewById(R.id.leaderboard_progress).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.leaderboard_screenTitle_home);
    }
}
