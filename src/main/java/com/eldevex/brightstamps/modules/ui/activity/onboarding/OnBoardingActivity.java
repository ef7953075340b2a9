/*
 * Hosts the onboarding pager fragment and lets that fragment turn the back button on or off
 * through the Callback onChanged method. The pager is added only on a fresh start, and it receives
 * the "transitioning_user_id" extra from the launching intent.
 */
package com.eldevex.brightstamps.modules.ui.activity.onboarding;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.Callback;
import com.eldevex.brightstamps.modules.ui.fragment.onboarding.OnBoardingPagerFragment;

public class OnBoardingActivity extends OnBoardingBaseActivity implements Callback {


    private boolean backPressEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        if (savedInstanceState == null) {
            showPagerFragment();
        }
    }

    /**
     * displays onboarding Fragment
     */

    private void showPagerFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment already registered under this tag is reused; a new one, with the user id
        // argument, is built only when none is found.
        OnBoardingPagerFragment pagerFragment = (OnBoardingPagerFragment) fragmentManager.findFragmentByTag("OnBoardingButtonInfoProvider");

        if(pagerFragment == null) {
            Bundle args = new Bundle();
            args.putString("transitioning_user_id", getIntent().getStringExtra("transitioning_user_id"));
            pagerFragment = OnBoardingPagerFragment.newInstance(args);
        }

        transaction.replace(R.id.fragment_container, pagerFragment, "OnBoardingButtonInfoProvider");

        transaction.commit();
    }

    @Override
    public void onChanged(boolean enable) {
        // While this is false, onBackPressed does nothing, so the user cannot leave the screen
        // with back.
        this.backPressEnabled = enable;
    }

    @Override
    public void onBackPressed() {
        if(backPressEnabled) {
            super.onBackPressed();
        }
    }

}
