/*
 * Passes an error to the parent handler only when the error carries fallback data.
 * FallbackErrorComponent does the reverse and reacts only when the data is missing.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import android.content.Context;
import android.view.View;

import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Only reacts on errors which come with fallback data.
 *
 */
public class FallbackDataErrorComponent extends CoordinatorSnackbarErrorComponent {

    public FallbackDataErrorComponent(Context context, View view) {
        super(context, view);
    }

    @Override
    public void handleError(StampsNetworkException exception) {

        // Null exceptions and those without fallback data are dropped without any feedback.
        if (exception != null && exception.getFallbackData() != null) {
            super.handleError(exception);
        }
    }
}
