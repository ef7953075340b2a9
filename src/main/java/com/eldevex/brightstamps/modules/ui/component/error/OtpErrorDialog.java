/*
 * Alert dialog for one-time password requests. An invalid_otp_code error gets its own message, and
 * every other code gets the generic error text. The title comes from the base class, which leaves
 * the dialog untitled.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import android.content.Context;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Error dialog to handle OTP requests properly.
 */
public class OtpErrorDialog extends AlertErrorComponent {

    public OtpErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected String getErrorMessage(StampsNetworkException exception) {

        String message;

        // Unlike the base class, the message here does not depend on the error type; only the code
        // is checked.
        switch (exception.getCode()) {

            case "invalid_otp_code":
                message = getContext().getResources().getString(R.string.otp_errror_invalidOtpCode);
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

        // Only the default branch exists, so every code yields the base class title.
        switch (exception.getCode()) {

            default:
                title = super.getErrorTitle(exception);
                break;
        }

        return title;
    }
}
