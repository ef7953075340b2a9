/*
 * Hosts the options screen. onCreate applies the layout and the brand status bar color, reports
 * the options page view, and adds an OptionsFragment only when there is no saved state. A restored
 * fragment is left in place after recreation, and the toolbar title comes from a string resource.
 */
package com.eldevex.brightstamps.modules.ui.activity.options;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.faq.OptionsFragment;

public class OptionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        setStatusBarColor(getResources().getColor(R.color.mainBrand));

        getAnalytics().trackPage(this, getResources().getString(R.string.analytics_page_options));
        if (savedInstanceState == null) {
            addOptionsFragment();
        }
    }

    private void addOptionsFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The fragment is built with its no-argument constructor, so unlike the FAQ fragments it
        // gets no arguments bundle.
        transaction.replace(R.id.fragment_container,
                new OptionsFragment(), "HELP_FRAGMENT_TAG");
        transaction.commit();
    }

    @Override protected String getToolbarTitle() {
        return getResources().getString(R.string.options_label_screen_title);
    }
}
