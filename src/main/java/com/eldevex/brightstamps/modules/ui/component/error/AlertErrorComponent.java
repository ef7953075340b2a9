package com.eldevex.brightstamps.modules.ui.component.error;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Error component which creates an alert dialog including error message and dismiss button.
 */
public class AlertErrorComponent extends ErrorComponent {

    /**
     * Provides error title. If no title specified, no title is used.
     */
    protected String getErrorTitle(StampsNetworkException exception) {
        // Returning null means handleError sets no title on the dialog.
        return null;
    }


    /**
     * Provides error message according to exception type.
     */
    protected String getErrorMessage(StampsNetworkException exception) {
        // The message is chosen by error type through ErrorResources. A null exception gives the
        // generic message.
        return getContext().getString(ErrorResources.getMessageResId(exception));
    }

    /**
     * Last shown error dialog.
     */
    protected AlertDialog dialog;

    /**
     * Creates a new alert error component.
     *
     * @param context Context.
     */
    public AlertErrorComponent(Context context) {
        super(context);
    }

    /**
     * Creates error dialog
     */
    @Override
    public final void handleError(StampsNetworkException exception) {
        // Each call builds a new dialog. The dialog field keeps only the latest one, and earlier
        // dialogs stay open.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // getErrorTitle is called twice, so overrides should return the same value both times.
        if(getErrorTitle(exception) != null) {
            builder.setTitle(getErrorTitle(exception));
        }
        builder.setMessage(getErrorMessage(exception))
                .setCancelable(true)
                .setNeutralButton(getContext().getResources().getString(R.string.core_button_ok), null);

        dialog = builder.create();
        dialog.show();
        // The message view is looked up after show(), because the dialog content is only set up
        // once it is shown.
        TextView tv = (TextView) dialog.findViewById(android.R.id.message);
        tv.setTextColor(getContext().getResources().getColor(R.color.mainText));
        tv.setGravity(Gravity.CENTER);
    }
}
