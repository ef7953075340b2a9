package com.eldevex.brightstamps.pushcore;

/**
 * Various actions to be used for broadcast receiver.
 */
public final class PushReceiverActions {

    /**
     * Action for received push message.
     */
    public static final String ACTION_MESSAGE_RECEIVED =
            "com.eldevex.brightstamps.pushcore.ACTION_MESSAGE_RECEIVED";

    /**
     * Action for refreshed token.
     */
    public static final String ACTION_TOKEN_REFRESH =
            "com.eldevex.brightstamps.pushcore.ACTION_TOKEN_REFRESH";

    /**
     * Extra identifier for message content.
     */
    public static final String EXTRA_MESSAGE =
            "com.eldevex.brightstamps.pushcore.EXTRA_MESSAGE";
}
