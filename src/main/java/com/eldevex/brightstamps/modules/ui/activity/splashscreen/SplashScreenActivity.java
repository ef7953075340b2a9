package com.eldevex.brightstamps.modules.ui.activity.splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.OnePagerModule;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingActivity;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.StampsSdk;

@SuppressWarnings("ALL")
public class SplashScreenActivity extends android.support.v7.app.b {

    private Handler handler;
    private NavigateRunnable navigateTask;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (navigateTask == null) {
            navigateTask = new NavigateRunnable();
        }
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacks(navigateTask);
        }
        handler.postDelayed(navigateTask, getResources().getInteger(R.integer.splashscreen_duration));
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(navigateTask);
    }

    private Class getMainActivity() {
        OnePagerModule module = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
        return module
                .getActivityClass();
    }

    private void navigateNext() {
        final Class mainActivity = getMainActivity();
        boolean connectLater = PrefsStore.getBoolean(this, PrefsStore.PrefsFile.USER,
                "PREFS_KEY_ONBOARDING_CONNECT_LATER", false);
        Intent i;
        if (StampsSdk.getInstance().isLoggedIn() || connectLater) {
            // user logged in or chose to connect later, skip the onboarding screen
            i = new Intent(this, mainActivity);
        } else {
            // load the onboarding flow
            i = new Intent(this, OnBoardingActivity.class);
        }
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    private class NavigateRunnable implements Runnable {
        @Override
        public void run() {
            navigateNext();
        }
    }
}
