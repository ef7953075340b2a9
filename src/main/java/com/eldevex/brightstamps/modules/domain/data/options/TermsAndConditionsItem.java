/*
 * Describes the terms and conditions entry of an options list, built the same way as AboutItem and
 * ContactItem. Its titles come from string resources, and getActionIntent opens ContentActivity on
 * the TERMS_AND_CONDITIONS page with its own analytics tag.
 */
package com.eldevex.brightstamps.modules.domain.data.options;

import android.content.Context;
import android.content.Intent;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.content.ContentActivity;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;

public class TermsAndConditionsItem implements HelpAndContactItem {

    private final Context context;

    public TermsAndConditionsItem(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.options_label_title_terms_and_conditions);
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public ContentPage getContentPageKey() {
        return ContentPage.TERMS_AND_CONDITIONS;
    }

    @Override
    public String getScreenTitle() {
        return context.getResources().getString(R.string.options_screenTitle_terms_and_conditions);
    }

    @Override
    public Intent getActionIntent() {
        Intent intent = new Intent(context, ContentActivity.class);
        // The page travels as an int ordinal under content_key, so ContentActivity has to read it
        // back against the same ContentPage order. A renumbered enum would open a different page.
        intent.putExtra("content_key", getContentPageKey().ordinal());
        intent.putExtra("content_title", getScreenTitle());
        intent.putExtra("analytics_page_tag", context.getResources().getString(R.string.analytics_page_options_terms_and_conditions));
        return intent;
    }
}
