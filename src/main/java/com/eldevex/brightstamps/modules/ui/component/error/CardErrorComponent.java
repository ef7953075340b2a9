/*
 * Chooses the alert message for card activation errors. Generic-type errors and unlisted codes
 * keep the type-based message from ErrorResources. Six card-related codes share one card error
 * string. The dialog itself is still built by AlertErrorComponent.handleError.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import android.content.Context;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.network.error.ErrorType;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Error component to handle card activation errors.
 */
public class CardErrorComponent extends AlertErrorComponent {

    /**
     * Creates a new card error component instance.
     */
    public CardErrorComponent(Context context) {
        super(context);
    }

    @Override
    protected String getErrorMessage(StampsNetworkException exception) {

        // The type is checked before the code, so a GENERIC error gets the base message even when
        // its code is card-related.
        if (exception.getErrorType().equals(ErrorType.GENERIC)) {
            return super.getErrorMessage(exception);
        }

        // A null code skips this check and falls through to the base message.
        if (exception.getCode() != null && (exception.getCode().equals("medium_invalid") ||
                exception.getCode().equals("medium_not_participating") ||
                exception.getCode().equals("program_not_found") ||
                exception.getCode().equals("card_number_not_found") ||
                exception.getCode().equals("medium_activation_error") ||
                exception.getCode().equals("mediums_per_identity_exceeded"))) {
            return getCardErrorMessage(exception);
        }

        return super.getErrorMessage(exception);
    }

    /**
     * Every matched code maps to the same activation card error string.
     */
    private String getCardErrorMessage(StampsNetworkException exception) {
        return getContext().getResources().getString(R.string.activation_dialog_error_cardError);
    }
}
