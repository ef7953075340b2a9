/*
 * Hosts the stamp-collecting fragment and closes itself when the fragment reports that collecting
 * is finished. The status bar color comes from the intent, white if the extra is absent. Window
 * transition animations are turned off both on open and on pause.
 */
package com.eldevex.brightstamps.modules.ui.activity.onepager;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.animation.CollectStampsFragment;

public class CollectActivity extends BaseActivity implements CollectStampsFragment.CollectListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_collect);
        setStatusBarColor(getIntent().getIntExtra("EXTRA_STATUS_BAR_COLOR", Color.WHITE));
        // The fragment is added only once. After recreation, or when it is already present under
        // the tag, the existing one is kept.
        if (savedInstanceState == null && !hasCollectFragment()) {
            showCollectFragment();
        }
    }

    private void showCollectFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // The intent's "ARG_EXTRA_BUNDLE" is handed to the fragment unchanged.
        final CollectStampsFragment collectStampsFragment = CollectStampsFragment.newInstance(getIntent().getBundleExtra("ARG_EXTRA_BUNDLE"));
        collectStampsFragment.setListener(this);
        transaction.replace(R.id.fragment_container, collectStampsFragment, "COLLECT_FRAGMENT_TAG");

        transaction.commit();
    }

    private boolean hasCollectFragment() {
        return getFragmentManager().findFragmentByTag("COLLECT_FRAGMENT_TAG") != null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBalanceChanged(final String balance) {

    }

    @Override
    public void onCollectFinished() {
        finish();
    }
}
