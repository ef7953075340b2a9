/*
 * Describes the program information entry of an options list, which opens ProgramInfoActivity with
 * no extras.
 */
package com.eldevex.brightstamps.modules.domain.data.options;

import android.content.Context;
import android.content.Intent;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.content.ProgramInfoActivity;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;

public class ProgramInfoItem implements HelpAndContactItem {

    private final Context context;

    public ProgramInfoItem(Context context) {
        this.context = context;
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.options_label_title_program_info);
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public ContentPage getContentPageKey() {
        // getActionIntent does not put this key into the Intent, so the value only reaches code
        // that calls this method directly.
        return ContentPage.PROGRAM_INFO;
    }

    @Override
    public String getScreenTitle() {
        // The screen title is null, and the launch Intent carries no title for
        // ProgramInfoActivity.
        return null;
    }

    @Override
    public Intent getActionIntent() {
        return new Intent(context, ProgramInfoActivity.class);
    }
}
