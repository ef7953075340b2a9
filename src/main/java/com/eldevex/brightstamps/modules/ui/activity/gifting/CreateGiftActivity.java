/*
 * Hosts the gift creation fragment and lets that fragment lock the back button through the
 * Callback interface. onChanged records whether back is allowed, and onBackPressed ignores presses
 * while it is false. The fragment is added only on a fresh start, while the page view is tracked
 * on every creation.
 */
package com.eldevex.brightstamps.modules.ui.activity.gifting;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.activity.Callback;
import com.eldevex.brightstamps.modules.ui.fragment.gifting.GiftingCreateFragment;

/**
 * Activity for creating a gift.
 */
public class CreateGiftActivity extends BaseActivity implements Callback {

    private static final String TAG = CreateGiftActivity.class.getCanonicalName();
    /**
     * Starts true so back works until onChanged turns it off; it is not saved, so recreation
     * resets it to true.
     */
    private boolean backPressEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifting_create);
        setStatusBarColor(getResources().getColor(R.color.mainBrand));
        getAnalytics().trackPage(this, getResources().getString(R.string.analytics_page_gifting_create));

        if (savedInstanceState == null) {
            initContent();
        }
    }

    private void initContent() {
        findViewById(R.id.content_progress);

        showCreateGiftFragment();
    }

    private void showCreateGiftFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Tagged CreateGift in fragment_container.
        fragmentTransaction.replace(R.id.fragment_container, GiftingCreateFragment.newInstance(),
                "CreateGift");
        fragmentTransaction.commit();
    }



    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.gifting_screenTitle_create);
    }

    @Override
    public void onChanged(boolean backPressEnabled) {
        this.backPressEnabled = backPressEnabled;
    }

    @Override
    public void onBackPressed() {
        // While back is disabled the press is dropped completely, and nothing is shown to the
        // user.
        if (backPressEnabled) {
            super.onBackPressed();
        }
    }
}
