/*
 * Maps an exception's error type to resource ids for error titles, icons and messages.
 * FragmentErrorComponent uses the title and icon. AlertErrorComponent and MessageErrorComponent
 * use the message. Each method accepts a null exception and then returns its starting default.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Providing necessary error resources
 */
public class ErrorResources {
    public static int getTitleResId(StampsNetworkException exception) {
        // A null exception, or any type other than SERVER or CONNECTION, keeps the generic title.
        int errorTitleResId = R.string.core_content_genericError;

        if (exception != null) {
            switch (exception.getErrorType()) {
                case SERVER:
                    errorTitleResId = R.string.core_content_serverError;
                    break;

                case CONNECTION:
                    errorTitleResId = R.string.core_content_connectionError;
                    break;
            }
        }

        return errorTitleResId;
    }

    public static int getIconResId(StampsNetworkException exception) {
        // The server icon only stays when the exception is null or SERVER; any other non-null type
        // besides CONNECTION gets the page error icon through the default branch.
        int errorIconResId = R.drawable.general_server_error;

        if (exception != null) {
            switch (exception.getErrorType()) {
                case SERVER:
                    errorIconResId = R.drawable.general_server_error;
                    break;

                case CONNECTION:
                    errorIconResId = R.drawable.general_no_internet;
                    break;

                default:
                    errorIconResId = R.drawable.general_page_error;
            }
        }

        return errorIconResId;
    }

    public static int getMessageResId(StampsNetworkException exception) {
        // Same mapping as the title but from label strings, e.g. a CONNECTION error yields
        // core_label_connectionError and a null exception the generic label.
        int errorMessageResId = R.string.core_label_genericError;

        if (exception != null) {
            switch (exception.getErrorType()) {
                case SERVER:
                    errorMessageResId = R.string.core_label_serverError;
                    break;

                case CONNECTION:
                    errorMessageResId = R.string.core_label_connectionError;
                    break;
            }
        }

        return errorMessageResId;
    }
}
