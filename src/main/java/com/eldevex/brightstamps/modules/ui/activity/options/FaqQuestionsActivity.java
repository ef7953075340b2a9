/*
 * Shows the questions for one FAQ topic. onCreate reads the topic from the launching intent and
 * reports a page view whose name is a format string filled with the topic title. On first creation
 * it puts a questions fragment for that topic into the container. The toolbar title also comes
 * from the stored topic, so the topic must be set before anything reads the title.
 */
package com.eldevex.brightstamps.modules.ui.activity.options;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.faq.FaqQuestionsFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqTopic;

public class FaqQuestionsActivity extends BaseActivity {

    private FaqTopic mTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_questions);
        setStatusBarColor(getResources().getColor(R.color.mainBrand));

        // The launching intent must carry this extra, because the title lookups below and in
        // getToolbarTitle use the topic without a null check.
        mTopic = getIntent().getParcelableExtra("extra_faq_topic");

        String pageViewName = String.format(
                getResources().getString(R.string.analytics_page_options_faq_detail),
                mTopic.getTitle());
        getAnalytics().trackPage(this, pageViewName);

        // After recreation the fragment manager brings back the fragment it already had, so a new
        // one is built only when there is no saved state.
        if (savedInstanceState == null) {
            addQuestionsFragment();
        }
    }

    private void addQuestionsFragment(){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container,
                FaqQuestionsFragment.newInstance(mTopic), "FAQ_QUESTIONS_TAG");
        transaction.commit();
    }

    @Override
    protected String getToolbarTitle() {
        return mTopic.getTitle();
    }
}
