/*
 * Gifting home screen that gates the gift history behind login and authentication. A fresh start
 * checks the SDK: a user who is logged in and authenticated sees the history fragment, one who is
 * only logged in goes to AuthenticationActivity, and one who is not logged in goes to onboarding.
 * Both of those screens are started for a result, and onActivityResult continues the chain from
 * there. On recreation the activity finishes unless both checks pass. The create button works at
 * any point, tracking an event and opening CreateGiftActivity.
 */
package com.eldevex.brightstamps.modules.ui.activity.gifting;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingJoinActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.OnePagerActivity;
import com.eldevex.brightstamps.modules.ui.fragment.gifting.GiftingHistoryFragment;
import com.eldevex.brightstamps.sdk.StampsSdk;

/**
 * Gifting home screen; starts gift creation and shows the gift history.
 */
public class GiftingHomeActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult switches on; they only need to differ from each other
     * within this activity.
     */
    private static final int REQUEST_ONBOARDING = 1001;
    private static final int REQUEST_AUTH_FLOW = 1002;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifting_home);
        setStatusBarColor(getResources().getColor(R.color.mainBrand));

        getAnalytics().trackPage(this, getResources().getString(
                R.string.analytics_page_options_gifting));

        findViewById(R.id.gifting_home_create_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sent with the gifting category, the tap-create action, an empty label
                        // and value 0.
                        getAnalytics().trackEvent(new AnalyticsEvent(
                                GiftingHomeActivity.this.getString(R.string.analytics_events_category_gifting),
                                GiftingHomeActivity.this.getString(R.string.analytics_events_action_gifting_tap_create_gift), "", 0L));
                        Intent intent = new Intent(GiftingHomeActivity.this,
                                CreateGiftActivity.class);
                        startActivity(intent);
                    }
                });

        if (savedInstanceState == null) {

            if (StampsSdk.getInstance().isLoggedIn()) {
                if (StampsSdk.getInstance().isAuthenticated()) {
                    showGiftHistory();
                } else {
                    startAuthentication();
                }
            } else {
                startOnboarding();
            }

        } else {
            // After recreation, a user who is no longer logged in or authenticated is sent away
            // instead of seeing restored content.
            if (!StampsSdk.getInstance().isLoggedIn()
                    || !StampsSdk.getInstance().isAuthenticated()) {
                finish();
            }
        }
    }

    private void startOnboarding() {
        Intent onBoardingJoinActivity = new Intent(this, OnBoardingJoinActivity.class);
        // The origin is passed as the enum ordinal, so the receiver must map the integer back
        // using the same constant order.
        onBoardingJoinActivity.putExtra("ARG_ACTIVITY_ORIGIN",
                OnBoardingJoinActivity.JoinOrigin.GIFTING_HOME.ordinal());
        startActivityForResult(onBoardingJoinActivity, REQUEST_ONBOARDING);
    }

    private void startAuthentication() {
        Intent authenticationActivity = new Intent(this, AuthenticationActivity.class);
        startActivityForResult(authenticationActivity, REQUEST_AUTH_FLOW);
    }

    private void showGiftHistory() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reuses a fragment already held under the tag FragmentHistory, or creates a new one, so
        // showing the history twice does not build a second instance.
        Fragment fragmentToShow =
                fragmentManager.findFragmentByTag("FragmentHistory") == null
                        ? new GiftingHistoryFragment()
                        : fragmentManager.findFragmentByTag("FragmentHistory");

        fragmentTransaction.replace(R.id.fragment_container, fragmentToShow,
                "FragmentHistory");

        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Onboarding success may still lack authentication, so it branches again; any result other
        // than OK, including a cancel, closes this screen.
        switch (requestCode) {
            case REQUEST_ONBOARDING:
                if (resultCode == RESULT_OK) {
                    if (StampsSdk.getInstance().isAuthenticated()) {
                        showGiftHistory();
                    } else {
                        startAuthentication();
                    }
                } else {
                    finish();
                }
                break;

            // For the auth flow, OK shows the history, result 3000 restarts the app at
            // OnePagerActivity in a fresh task, and anything else closes this screen.
            case REQUEST_AUTH_FLOW:
                if (resultCode == RESULT_OK) {
                    showGiftHistory();
                } else if (resultCode == 3000) {
                    // Show main activity + finish current
                    Intent intent = new Intent(this, OnePagerActivity.class);
                    // Clearing the task removes this screen and those below it before the
                    // one-pager opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;

        }
    }

    @Override
    protected String getToolbarTitle() {
        // The title comes from the options gifting label resource.
        return getResources().getString(R.string.options_label_title_gifting);
    }
}
