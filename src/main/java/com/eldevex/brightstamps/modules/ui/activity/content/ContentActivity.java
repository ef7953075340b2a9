/*
 * Shows one content page, chosen by an integer index in the launching intent, as a
 * ContentPageFragment, and records optional analytics taken from intent extras. onCreate stores
 * the title extra in a field that getToolbarTitle later returns. Page and event tracking fire only
 * when the extras they need are non-empty. The fragment is added only on a fresh start, so a
 * fragment restored after recreation is not replaced by a new instance.
 */
package com.eldevex.brightstamps.modules.ui.activity.content;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.content.ContentPageFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;

/**
 * Generic activity for displaying content pages.
 */
public class ContentActivity extends BaseActivity {

    /**
     * Overwritten in onCreate by the content_title extra, which is null when the extra is absent;
     * getToolbarTitle returns whatever ends up here.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_page);
        setStatusBarColor(getResources().getColor(R.color.mainBrand));

        // Set title for the activity
        title = getIntent().getStringExtra("content_title");

        String pageTag = getIntent().getStringExtra("analytics_page_tag");
        String eventCat = getIntent().getStringExtra("analytics_event_cat");
        String eventAction = getIntent().getStringExtra("analytics_event_action");
        String eventLabel = getIntent().getStringExtra("analytics_event_label");

        if (!TextUtils.isEmpty(pageTag)) {
            getAnalytics().trackPage(this, pageTag);
        }

        // Only category and action are required; the label may be null or empty, and the event
        // value is always 0.
        if (!TextUtils.isEmpty(eventCat) && !TextUtils.isEmpty(eventAction)) {
            getAnalytics().trackEvent(new AnalyticsEvent(eventCat, eventAction, eventLabel, 0L));
        }

        if (savedInstanceState == null) {
            showContentPage();
        }
    }


    /**
     * Sets {@link ContentPageFragment} for the content page given in the intent.
     */
    private void showContentPage() {
        // A missing extra yields -1, which the range check below turns into no page. For example,
        // with five enum constants key 2 selects the third one, while key 5 selects nothing and
        // the container stays empty.
        int contentKey = getIntent().getIntExtra("content_key", -1);

        ContentPage contentPage = (contentKey < 0 || contentKey >= ContentPage.values().length)
                ? null
                : ContentPage.values()[contentKey];

        if (contentPage != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container,
                    ContentPageFragment.newInstance(contentPage), contentPage.toString());
            fragmentTransaction.commit();
        }
    }

    @Override
    protected String getToolbarTitle() {
        return title;
    }
}
