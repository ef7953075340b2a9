/*
 * Abstract base for components that show errors in a Snackbar. It keeps the target view and the
 * last Snackbar for subclasses, and dismissSnackbar hides that Snackbar when one is set.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Base class to display errors in a Snackbar instance.
 *
 */
public abstract class SnackbarErrorComponent extends ErrorComponent {

    /**
     * Snackbar that can be dismissed
     */
    protected Snackbar snackbar;

    protected View view;

    public SnackbarErrorComponent(Context context, View view) {
        super(context);
        this.view = view;
    }

    public void dismissSnackbar() {
        // Does nothing until a subclass has assigned a snackbar.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    protected abstract void handleError(StampsNetworkException exception);
}
