/*
 * Lists the FAQ topics. onCreate sets the layout and the brand status bar color, reports the FAQ
 * page view, and adds a topics fragment only when there is no saved state. On recreation the
 * fragment manager restores the existing fragment instead. The toolbar title is a fixed string
 * resource.
 */
package com.eldevex.brightstamps.modules.ui.activity.options;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.faq.FaqTopicsFragment;

public class FaqTopicsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_topics);
        setStatusBarColor(getResources().getColor(R.color.mainBrand));

        getAnalytics().trackPage(this, getResources().getString(R.string.analytics_page_options_faq));

        if (savedInstanceState == null) {
            addTopicsFragment();
        }
    }

    private void addTopicsFragment(){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace clears whatever is in the container, and the tag lets the fragment be found by
        // name later.
        transaction.replace(R.id.fragment_container,
                FaqTopicsFragment.newInstance(), "FAQ_TOPICS_TAG");
        transaction.commit();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.options_screenTitle_faq);
    }
}
