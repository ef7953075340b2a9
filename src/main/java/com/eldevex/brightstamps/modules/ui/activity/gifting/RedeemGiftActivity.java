/*
 * Hosts the gift redemption fragment and sends users who are not logged in through onboarding
 * first. It also lets the fragment block the back button through Callback. On a fresh start a
 * logged-in user sees the fragment at once; anyone else goes to OnBoardingJoinActivity for a
 * result. The fragment is then shown only on RESULT_OK, and any other result finishes the screen.
 * Unlike the gifting home screen, no authentication check is made here.
 */
package com.eldevex.brightstamps.modules.ui.activity.gifting;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.activity.Callback;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingJoinActivity;
import com.eldevex.brightstamps.modules.ui.fragment.gifting.RedeemGiftFragment;
import com.eldevex.brightstamps.sdk.StampsSdk;

/**
 * Screen for redeeming a gift.
 */
public class RedeemGiftActivity extends BaseActivity implements Callback {

    /**
     * The only request this activity starts for a result; onActivityResult matches on it.
     */
    private static final int REQUEST_ONBOARDING = 1001;

    /**
     * Starts true and is changed by the fragment through onChanged; it is not saved, so recreation
     * resets it to true.
     */
    private boolean backPressEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifting_redeem);
        setStatusBarColor(getResources().getColor(R.color.mainBrand));
        // On recreation nothing is started: the restored fragment stays, and the login state is
        // not checked again.
        if (savedInstanceState == null) {
            if (StampsSdk.getInstance().isLoggedIn()) {
                showRedeemGiftFragment();
            } else {
                startOnboarding();
            }
        }
    }

    private void showRedeemGiftFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, RedeemGiftFragment.newInstance(), "RedeemGiftFragment");
        fragmentTransaction.commit();
    }

    private void startOnboarding() {
        Intent onBoardingJoinActivity = new Intent(this, OnBoardingJoinActivity.class);
        // The origin sent is GIFTING_HOME, passed as an ordinal that the receiver must decode with
        // the same enum order.
        onBoardingJoinActivity.putExtra("ARG_ACTIVITY_ORIGIN",
                OnBoardingJoinActivity.JoinOrigin.GIFTING_HOME.ordinal());
        startActivityForResult(onBoardingJoinActivity, REQUEST_ONBOARDING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the onboarding request is handled; any other request code does nothing.
        switch (requestCode) {
            case REQUEST_ONBOARDING:
                if (resultCode == RESULT_OK) {
                    // Proceed
                    showRedeemGiftFragment();

                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.gifting_screenTitle_redeem);
    }

    @Override
    public void onChanged(boolean backPressEnabled) {
        this.backPressEnabled = backPressEnabled;
    }

    @Override
    public void onBackPressed() {
        // While disabled, the back press is ignored completely, so the user stays on the redeem
        // screen.
        if (backPressEnabled) {
            super.onBackPressed();
        }
    }
}
