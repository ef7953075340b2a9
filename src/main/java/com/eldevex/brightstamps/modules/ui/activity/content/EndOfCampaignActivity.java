/*
 * Shows the end-of-campaign screen and, each time the screen starts, asks the SDK for the current
 * program to see whether the campaign has really ended. If the program is still running, the task
 * is cleared and EntryActivity starts with no transition animation. If the request fails with the
 * incompatible_version code, a forced-update flag is stored in the user prefs and
 * ForcedUpdateActivity replaces the task. The fragment is added only on a fresh start, while the
 * program check lives in onStart so it repeats every time the user returns to the screen.
 */
package com.eldevex.brightstamps.modules.ui.activity.content;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.program.ProgramCallback;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.activity.EntryActivity;
import com.eldevex.brightstamps.modules.ui.activity.forcedUpdate.ForcedUpdateActivity;
import com.eldevex.brightstamps.modules.ui.fragment.content.EndOfCampaignFragment;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;
import com.eldevex.brightstamps.sdk.data.model.domain.CurrentProgram;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

public class EndOfCampaignActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableTransparentStatusBar();
        setContentView(R.layout.activity_end_of_campaign);

        getAnalytics().trackPage(this, getResources().getString(
                R.string.analytics_page_main_end_of_campaign));

        if (savedInstanceState == null) {
            showEndOfCampaignFragment();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so a campaign that is running again is
        // noticed when the user comes back to this screen.
        checkCampaignEnded();
    }

    private void showEndOfCampaignFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, EndOfCampaignFragment.newInstance(), ContentPage.END_OF_CAMPAIGN.toString());
        fragmentTransaction.commit();
    }

    private void checkCampaignEnded() {

        StampsSdk.getInstance().getCurrentProgram(new ProgramCallback(this) {
            @Override
            public void handleResult(CurrentProgram currentProgram) {
                // The base callback's handling runs before the ended check.
                super.handleResult(currentProgram);
                if (!currentProgram.getHasEnded()) {
                    Intent intent = new Intent(EndOfCampaignActivity.this, EntryActivity.class);
                    // NEW_TASK combined with CLEAR_TASK drops this activity and everything beneath
                    // it, so back cannot return to the end screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    // Zero resources suppress the exit animation for the switch.
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void handleError(StampsNetworkException exception, CurrentProgram fallback) {
                super.handleError(exception, fallback);
                // Both the exception and its code are checked for null before the comparison; any
                // other error leaves this screen showing.
                if (exception != null && exception.getCode() != null && exception.getCode().equals("incompatible_version")) {
                    exception.setFallbackData(null);
                    // The flag is written under FORCED_UPDATE_MODE in the USER prefs file before
                    // navigating, so it is already stored when the update screen starts.
                    PrefsStore.putBoolean(EndOfCampaignActivity.this, PrefsStore.PrefsFile.USER, "FORCED_UPDATE_MODE", true);
                    Intent intent = new Intent(EndOfCampaignActivity.this, ForcedUpdateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }


        });

    }

    @Override
    protected String getToolbarTitle() {
        // Returns null, so the base class gets no title text for this screen.
        return null;
    }
}
