/*
 * Maps ParticipationRequest to and from JSON through the base adapter, including its date
 * handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.ParticipationRequest;

import java.lang.reflect.Type;

public final class ParticipationRequestAdapter extends BaseGsonAdapter<ParticipationRequest> {

    public ParticipationRequestAdapter(Type clazz) {
        super(clazz);
    }
}
