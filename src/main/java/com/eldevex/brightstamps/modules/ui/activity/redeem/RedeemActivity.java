/*
 * Hosts the redeem flow. It shows a RedeemFragment built from the rewards list in the launching
 * intent and finishes when the fragment reports, through RedeemCallback, that it was dismissed.
 * The callback is attached to a fragment instance, so after recreation onCreate finds the restored
 * fragment by tag and sets this activity on it again. Window transitions are turned off both on
 * entry and on pause, and the status bar color is supplied by the caller.
 */
package com.eldevex.brightstamps.modules.ui.activity.redeem;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.animation.RedeemFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;

import java.util.ArrayList;

public class RedeemActivity extends BaseActivity implements RedeemFragment.RedeemCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove any animation from activity
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_redeem);

        setStatusBarColor(getIntent().getIntExtra("EXTRA_STATUS_BAR_COLOR", -1));

        // A new fragment is added only on first creation when none exists yet. If a fragment
        // already exists, it is re-pointed at this instance so that its dismissal finishes the
        // activity now showing it.
        if(savedInstanceState == null && !hasRedeemFragment()) {
            addRedeemFragment();
        } else if (hasRedeemFragment()) {
            // the fragment restored after the screen was turned
            ((RedeemFragment) getFragmentManager().findFragmentByTag("REDEEM_FRAGMENT_TAG")).setCallback(this);
        }
    }

    private void addRedeemFragment(){
        ArrayList<Reward> rewardsList = getIntent().getParcelableArrayListExtra("EXTRA_REWARDS_LIST");

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        RedeemFragment fragment = RedeemFragment.newInstance(rewardsList);
        // The callback is set before the commit, so the fragment already has it when it is
        // attached.
        fragment.setCallback(this);
        transaction.replace(R.id.fragment_container, fragment, "REDEEM_FRAGMENT_TAG");
        transaction.commit();
    }

    private boolean hasRedeemFragment() {
        return getFragmentManager().findFragmentByTag("REDEEM_FRAGMENT_TAG") != null;
    }

    @Override protected void onPause() {
        super.onPause();
        // remove any animation from activity
        overridePendingTransition(0, 0);
    }

    /**
     * Reached when the fragment reports dismissal. The finish is shown without a window animation
     * because onPause turns transitions off.
     */
    @Override public void onRedeemDismissed() {
        finish();
    }
}
