/*
 * Hosts the join fragment declared in the layout and routes its success or cancel outcome
 * according to an origin passed in the intent as an enum ordinal. Gifting origins return a result
 * code to the caller and finish. Other origins start the activity class of the module registered
 * as "MODULE_NAME" in a cleared task. When the intent carries a transitioning card number, the
 * fragment is prefilled and its cancel button shown. The fragment can turn the back button off
 * through onChanged.
 */
package com.eldevex.brightstamps.modules.ui.activity.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.data.StaticImageInfo;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.OnePagerModule;
import com.eldevex.brightstamps.modules.ui.activity.Callback;
import com.eldevex.brightstamps.modules.ui.fragment.onboarding.OnBoardingJoinFragment;

public class OnBoardingJoinActivity extends OnBoardingBaseActivity implements Callback {

    private boolean backPressEnabled = true;

    /**
     * Callers pass the ordinal under "ARG_ACTIVITY_ORIGIN", so reordering these constants changes
     * how existing callers' values are read.
     */
    public enum JoinOrigin {
        GIFTING_HOME,
        GIFTING_AUTH,
        UNKNOWN
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTransparentStatusBar();

        setContentView(R.layout.activity_onboardingjoin);
        // A missing extra falls back to UNKNOWN's ordinal, 2. Any ordinal outside 0..2 makes
        // values()[...] throw ArrayIndexOutOfBoundsException.
        final JoinOrigin origin = JoinOrigin.values()[getIntent().getIntExtra("ARG_ACTIVITY_ORIGIN", JoinOrigin.UNKNOWN.ordinal())];
        // The fragment is declared in the layout, so it can be looked up right after
        // setContentView.
        final OnBoardingJoinFragment joinFragment = (OnBoardingJoinFragment) getFragmentManager().findFragmentById(R.id.onboarding_join_fragment);

        // Cancel is hidden by default and shown again at the end only when a transitioning card is
        // present.
        joinFragment.setCancelVisible(false);
        joinFragment.setJoinListener(new OnBoardingJoinFragment.JoinListener() {
            @Override
            public void onJoinSucceeded(final StaticImageInfo joinStartImageInfo) {
                switch (origin) {
                    case GIFTING_HOME:
                    case GIFTING_AUTH:
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    default:
                        // The join image info travels under "image_join_info", the key
                        // OnePagerTransitionAnimator reads for its image. NEW_TASK together with
                        // CLEAR_TASK makes the target the only activity in the task.
                        Class<?> target = ((OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME")).getActivityClass();
                        Intent i = new Intent(OnBoardingJoinActivity.this, target);
                        i.putExtra("image_join_info", joinStartImageInfo);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("EXTRA_JOIN_SOURCE", true);
                        startActivity(i);
                        finish();
                        // Passing 0, 0 turns off the window animation for this switch.
                        overridePendingTransition(0, 0);
                        break;
                }
            }

            @Override
            public void onJoinCancelled() {
                // Only GIFTING_HOME returns RESULT_CANCELED; GIFTING_AUTH falls into default here,
                // unlike in onJoinSucceeded.
                switch (origin) {
                    case GIFTING_HOME:
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                        break;
                    default:
                        // Without a transitioning card, cancel just closes this screen. With one,
                        // the registered module's activity is started in a cleared task, and if no
                        // module is registered nothing happens.
                        if(TextUtils.isEmpty(getIntent().getStringExtra("arg_user_transitioning_card"))) {
                            OnBoardingJoinActivity.this.finish();
                        } else {
                            // Start App
                            OnePagerModule onePagerModule = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
                            if (onePagerModule != null) {
                                Intent mainIntent = new Intent(OnBoardingJoinActivity.this, onePagerModule.getActivityClass());
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                startActivity(mainIntent);
                                finish();
                            }
                        }
                        break;
                }
            }
        });

        getAnalytics().trackPage(this, getResources().getString(R.string.analytics_page_registration_add_card));


        // This is the same extra that onJoinCancelled checks to choose between finishing and
        // starting the main module.
        String transitioningUserCardNumber = getIntent().getStringExtra("arg_user_transitioning_card");

        if(!TextUtils.isEmpty(transitioningUserCardNumber)) {
            joinFragment.restoreCardNumber(transitioningUserCardNumber);
            joinFragment.setCancelVisible(true);
        }
    }


    @Override
    public void onChanged(boolean enable) {
        this.backPressEnabled = enable;
    }

    @Override
    public void onBackPressed() {
        if(backPressEnabled) {
            super.onBackPressed();
        }
    }


}
