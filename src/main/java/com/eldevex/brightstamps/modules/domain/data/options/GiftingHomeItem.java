/*
 * Describes a gifting entry of an options list that opens GiftingHomeActivity with no extras. Its
 * title and screen title both come from the same gifting string resource.
 */
package com.eldevex.brightstamps.modules.domain.data.options;

import android.content.Context;
import android.content.Intent;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.gifting.GiftingHomeActivity;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;

public class GiftingHomeItem implements HelpAndContactItem {

    private final Context context;

    public GiftingHomeItem(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.options_label_title_gifting);
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public ContentPage getContentPageKey() {
        // The key and the description are both null, and the action Intent targets its own
        // activity, so nothing here feeds a ContentActivity lookup.
        return null;
    }

    @Override
    public String getScreenTitle() {
        return context.getResources().getString(R.string.options_label_title_gifting);
    }

    @Override
    public Intent getActionIntent() {
        Intent intent = new Intent(context, GiftingHomeActivity.class);
        return intent;
    }
}
