/*
 * Describes the FAQ entry of an options list. Unlike the content-page items, it has no ContentPage
 * key and opens FaqTopicsActivity instead.
 */
package com.eldevex.brightstamps.modules.domain.data.options;

import android.content.Context;
import android.content.Intent;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.options.FaqTopicsActivity;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;

public class FaqItem implements HelpAndContactItem {

    private final Context context;

    public FaqItem(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.options_label_title_faq);
    }

    @Override
    public String getDescription() {
        return context.getResources().getString(R.string.options_label_description_faq);
    }

    @Override
    public ContentPage getContentPageKey() {
        // Null because the FAQ screen is not a ContentPage. getActionIntent never reads this
        // value, so no ordinal is computed.
        return null;
    }

    @Override
    public String getScreenTitle() {
        return context.getResources().getString(R.string.options_screenTitle_faq);
    }

    @Override
    public Intent getActionIntent() {
        Intent intent = new Intent(context, FaqTopicsActivity.class);
        // Only the title is passed, under its own key arg_content_title rather than the
        // content_title key that the ContentActivity items use.
        intent.putExtra("arg_content_title", getScreenTitle());

        return intent;
    }
}
