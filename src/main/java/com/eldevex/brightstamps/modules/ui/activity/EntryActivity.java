/*
 * Launcher activity that records analytics, then forwards to exactly one destination and finishes
 * itself. It logs an app-start event, plus a push-open event when the intent says the app was
 * opened from a push. If it was started from the launcher on top of an existing task, it finishes
 * without forwarding. Otherwise it reads stored flags and picks the target in this priority:
 * transition mode to onboarding, forced update, end of campaign, onboarding for logged-out users
 * who have not skipped it, else the one-pager module's activity.
 */
package com.eldevex.brightstamps.modules.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.OnePagerModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.activity.content.EndOfCampaignActivity;
import com.eldevex.brightstamps.modules.ui.activity.forcedUpdate.ForcedUpdateActivity;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingActivity;
import com.eldevex.brightstamps.modules.util.BuildInfo;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.pushcore.PushMessage;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.framework.log.Logger;

/**
 * Simple activity that starts the actual app.
 */
public class EntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entry);

        // track analytics
        getAnalytics().trackEvent(new AnalyticsEvent(
                getResources().getString(R.string.analytics_events_category_general),
                getResources().getString(R.string.analytics_events_action_app_start),
                "", 0L));
        // getIntent() is checked for null here, but the root check below uses it unguarded.
        if (getIntent() != null &&
                getIntent().getBooleanExtra("EXTRA_OPEN_FROM_PUSH", false)) {
            boolean isMarketing =
                    getIntent().getBooleanExtra("EXTRA_OPEN_FROM_PUSH_MARKETING", false);
            boolean isTransaction =
                    getIntent().getBooleanExtra("EXTRA_OPEN_FROM_PUSH_TRANSACTION", false);
            String pushMessageText = getIntent().getStringExtra("EXTRA_OPEN_FROM_PUSH_MESSAGE");
            // Transaction wins over marketing: both extras true gives the transaction id, neither
            // gives 0.
            int pushId = (isTransaction) ? PushMessage.MessageType.TYPE_TRANSACTION_PUSH.getIntValue() :
                    (isMarketing) ? PushMessage.MessageType.TYPE_MARKETING_PUSH.getIntValue() :
                            0;
            getAnalytics().trackEvent(new AnalyticsEvent(
                    getResources().getString(R.string.analytics_events_category_push),
                    getResources().getString(R.string.analytics_events_action_opened_app_via_push),
                    pushMessageText == null ? "" : pushMessageText,
                    pushId));
        }

        // make sure this is the main activity
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // When the launcher icon is tapped while the app's task already exists, a new instance
            // can land on top of it; finishing here returns the user to the existing task instead
            // of restarting the flow.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    (action != null && action.equals(Intent.ACTION_MAIN))) {
                Logger.warn(this.toString(), "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        }

        // end of campaign
        int buildNumber = PrefsStore.getInt(this, PrefsStore.PrefsFile.USER, "PREFS_KEY_END_OF_CAMPAIGN_BUILD_NUMBER", 0);
        boolean forcedUpdateMode = PrefsStore.getBoolean(this, PrefsStore.PrefsFile.USER, "FORCED_UPDATE_MODE", false);
        boolean switchMode = PrefsStore.getBoolean(this, PrefsStore.PrefsFile.TRANSITION, "PREFS_KEY_TRANSITIONING_MODE", false);
        // Read before the TRANSITION file is cleared below, so the id can still be forwarded.
        String loyaltyId = PrefsStore.getString(this, PrefsStore.PrefsFile.TRANSITION, "PREFS_KEY_TRANSITIONING_LOYALTY_ID", "");

        OnePagerModule module = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
        // The module's activity class is the normal destination when no other condition applies.
        Class moduleClass = module.getActivityClass();

        boolean userSkippedOnboarding = PrefsStore.getBoolean(this, PrefsStore.PrefsFile.USER, "PREFS_KEY_ONBOARDING_CONNECT_LATER", false);

        Intent intent;

        // launch destination based on login status and build number
        if (switchMode) {
            // Clearing the transition prefs makes transition mode a one-shot: the next launch
            // takes the other branches.
            PrefsStore.clear(this, PrefsStore.PrefsFile.TRANSITION);
            intent = new Intent(this, OnBoardingActivity.class);
            if (!TextUtils.isEmpty(loyaltyId)) {
                intent.putExtra("transitioning_user_id", loyaltyId);
            }
        } else if (forcedUpdateMode) {
            intent = new Intent(this, ForcedUpdateActivity.class);
            // NEW_TASK with CLEAR_TASK leaves the forced-update screen as the only activity in the
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (buildNumber == BuildInfo.getBuildNumber(this)) {
            intent = new Intent(this, EndOfCampaignActivity.class);
        } else if (!StampsSdk.getInstance().isLoggedIn() && !userSkippedOnboarding) {
            intent = new Intent(this, OnBoardingActivity.class);
        }  else {
            intent = new Intent(this, moduleClass);
        }

        startActivity(intent);
        // Suppresses the transition and finishes, so back from the destination never returns to
        // this screen.
        overridePendingTransition(0, 0);
        finish();
    }
}
