/*
 * Hosts the program information fragment under a brand-coloured status bar and records analytics
 * on creation. An optional event is sent only when the intent carries both a category and an
 * action. The program-info page view is then tracked on every creation. The fragment is added only
 * on a fresh start, and the toolbar title comes from a string resource.
 */
package com.eldevex.brightstamps.modules.ui.activity.content;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.content.ProgramInfoFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;

/**
 * Program info activity to display info for the Stamps program.
 */
public class ProgramInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_info);
        setStatusBarColor(getResources().getColor(R.color.mainBrand));
        final String eventCat = getIntent().getStringExtra("analytics_event_cat");
        final String eventAction = getIntent().getStringExtra("analytics_event_action");
        final String eventLabel = getIntent().getStringExtra("analytics_event_label");

        // The event is skipped unless category and action are both non-empty; the label may be
        // missing, and the value is always 0.
        if (!TextUtils.isEmpty(eventCat) && !TextUtils.isEmpty(eventAction)) {
            getAnalytics().trackEvent(new AnalyticsEvent(eventCat, eventAction, eventLabel, 0L));
        }

        getAnalytics().trackPage(this, getResources().getString(
                R.string.analytics_page_main_program_info));

        // On recreation the fragment manager restores the existing fragment, so it is not replaced
        // by a new instance.
        if (savedInstanceState == null) {
            showProgramInfoFragment();
        }
    }

    private void showProgramInfoFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Tagged with the PROGRAM_INFO page's string form.
        fragmentTransaction.replace(R.id.fragment_container, ProgramInfoFragment.newInstance(), ContentPage.PROGRAM_INFO.toString());
        fragmentTransaction.commit();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.stamps_screenTitle_programInfo);
    }

}
