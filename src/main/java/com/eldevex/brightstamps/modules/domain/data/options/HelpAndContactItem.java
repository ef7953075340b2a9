/*
 * Contract for one options-list entry: display texts, an optional ContentPage key, and the Intent
 * launched on selection.
 */
package com.eldevex.brightstamps.modules.domain.data.options;

import android.content.Intent;

import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;

public interface HelpAndContactItem {

    String getTitle();

    String getDescription();

    ContentPage getContentPageKey();

    String getScreenTitle();

    Intent getActionIntent();
}
