/*
 * Specializes the alert dialog for card activation failures by mapping server error codes to
 * message strings. The title is left to the base class. AlertErrorComponent.handleError calls both
 * methods when it builds the dialog.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import android.content.Context;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Activation error dialog.
 */
public class ActivationErrorDialog extends AlertErrorComponent {

    public ActivationErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected String getErrorMessage(StampsNetworkException exception) {

        String message;

        // A null code is replaced before the switch because switching on a null String throws
        // NullPointerException; the replacement lands in the default branch.
        switch (exception.getCode() != null ? exception.getCode() : "") {
            // An invalid medium and a non-participating medium share the same card error text.
            case "medium_invalid":
            case "medium_not_participating":
                message = getContext().getResources().getString(R.string.activation_dialog_error_cardError);
                break;

            case "sms_rate_limit_exceeded":
                message = getContext().getResources().getString(R.string.otp_error_smsRateLimitExceeded);
                break;

            default:
                message = getContext().getResources().getString(R.string.core_content_genericError);
                break;
        }

        return message;
    }

    @Override
    protected String getErrorTitle(StampsNetworkException exception) {

        final String title;

        // Every code reaches the default branch, so the title is the base class value, null, which
        // leaves the dialog untitled.
        switch (exception.getCode() != null ? exception.getCode() : "") {

            default:
                title = super.getErrorTitle(exception);
                break;
        }

        return title;
    }
}
