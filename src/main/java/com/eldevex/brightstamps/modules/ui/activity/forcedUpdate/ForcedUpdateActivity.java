/*
 * Shows the forced update screen as a single ForcedUpdateFragment in a layout with a transparent
 * status bar, with the entry animation turned off. The fragment is created and committed only on a
 * fresh start. showForcedUpdateFragment is public and keeps the instance it adds in the fragment
 * field.
 */
package com.eldevex.brightstamps.modules.ui.activity.forcedUpdate;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.update.ForcedUpdateFragment;

public class ForcedUpdateActivity extends BaseActivity {

    /**
     * Set only by showForcedUpdateFragment, so it stays null after recreation from saved state,
     * even though the manager restores the fragment itself.
     */
    private ForcedUpdateFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super so the opening transition is suppressed.
        overridePendingTransition(0, 0);
        enableTransparentStatusBar();
        setContentView(R.layout.activity_forced_update);

        if (savedInstanceState == null) {
            showForcedUpdateFragment();
        }
    }

    public void showForcedUpdateFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragment = ForcedUpdateFragment.newInstance();

        fragmentTransaction.replace(R.id.fragment_container, fragment, "FORCED_UPDATE_FRAGMENT");
        fragmentTransaction.commit();
    }
}
