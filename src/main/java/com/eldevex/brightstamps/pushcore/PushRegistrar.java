package com.eldevex.brightstamps.pushcore;

import android.content.Context;

/**
 * Abstraction of a service that handles device registration for push notifications.
 */
public interface PushRegistrar {

    /**
     * Registers for push messages with the push service provider.
     *
     * @param context  The activity context.
     * @param listener Message/registration listener.
     */
    void register(Context context, PushRegistrarListener listener);

    /**
     * Unregisters from the push messages service at the push service provider.
     */
    void unregister();

    /**
     * Checks the current status of the push registrar.
     *
     * @param context The activity context.
     * @return True if the push is enabled within the service. False otherwise.
     */
    boolean checkStatus(Context context);
}
