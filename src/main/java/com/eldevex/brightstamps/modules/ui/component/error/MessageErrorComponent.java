package com.eldevex.brightstamps.modules.ui.component.error;

import android.content.Context;

import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * error component that automatically dispatches error messages to a handler so the caller can handle the error
 * implicitly.
 *
 */
public class MessageErrorComponent extends ErrorComponent {
    /**
     * callback interface, used to get the error messages in the UI context, so they can be consumed and shown
     */
    public interface MessageCallback {
        /**
         * called on message dispatch
         */
        void onMessage(String msg);
    }

    /**
     * error component that automatically dispatches error messages to a handler so the caller can handle the error
     * implicitly.
     * @param callback Callback interface, used to get the error messages in the UI context, so they can be consumed and shown
     */
    public MessageErrorComponent(Context context, MessageCallback callback) {
        // The callback must be non-null, because handleError calls it for every error without a
        // check.
        super(context);
        this.callback = callback;
    }

    /**
     * callback interface, used to get the error messages in the UI context, so they can be consumed and shown
     */
    private MessageCallback callback;

    /**
     * Only the type-based message is passed on; the error code is not read. A null exception
     * yields the generic message.
     */
    @Override
    public void handleError(StampsNetworkException exception) {
        // just forward the error message
        callback.onMessage(getContext().getString(ErrorResources.getMessageResId(exception)));
    }
}
