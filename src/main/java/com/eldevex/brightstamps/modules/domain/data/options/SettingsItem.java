/*
 * Describes the settings entry of an options list. Only the title is read from resources; the
 * description, ContentPage key and screen title are all null.
 */
package com.eldevex.brightstamps.modules.domain.data.options;

import android.content.Context;
import android.content.Intent;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.settings.SettingsActivity;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;

public class SettingsItem implements HelpAndContactItem {

    private final Context context;

    public SettingsItem(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.options_label_title_settings);
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public ContentPage getContentPageKey() {
        return null;
    }

    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    public Intent getActionIntent() {
        // Settings opens its own activity with no extras, so the null key and screen title are
        // never read here.
        Intent intent = new Intent(context, SettingsActivity.class);
        return intent;
    }
}
