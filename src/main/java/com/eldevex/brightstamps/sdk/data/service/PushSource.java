/*
 * Contract for push handling: read or clear the held PushData, send an action on it through a
 * ResponseListener, and check whether push is enabled.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.PushActionType;
import com.eldevex.brightstamps.sdk.data.model.domain.PushData;
import com.eldevex.brightstamps.sdk.listener.ResponseListener;

public interface PushSource {
    PushData getPushData();

    void clearPushData();

    void sendPushAction(PushActionType pushActionType, PushData pushData, ResponseListener<Void> responseListener);

    boolean isPushEnabled();
}
