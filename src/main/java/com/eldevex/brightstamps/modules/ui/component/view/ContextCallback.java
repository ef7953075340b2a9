package com.eldevex.brightstamps.modules.ui.component.view;

import android.content.Context;

/**
 * Callback that is handed a context.
 */
public interface ContextCallback {
    /**
     * @param context the context to use.
     */
    void apply(Context context);
}
