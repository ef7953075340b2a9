package com.eldevex.brightstamps.pushcore;

import com.eldevex.brightstamps.sdk.data.model.domain.PushData;

/**
 * Listener for push message and/or registration callbacks.
 */
public interface PushRegistrarListener {

    /**
     * Defines the callback for successfully handled push registration.
     *
     * @param pushData The data to communicate to the brightstamps service.
     */
    void onRegistrationSuccess(PushData pushData);

    /**
     * Defines the callback for failed push registration.
     *
     * @param e The exception, indicating the failure.
     */
    void onRegistrationFailed(Exception e);

}
