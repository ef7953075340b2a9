/*
 * Maps Participation to and from JSON through the base adapter, including its date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.Participation;

import java.lang.reflect.Type;

public final class ParticipationAdapter extends BaseGsonAdapter<Participation> {

    public ParticipationAdapter(Type clazz) {
        super(clazz);
    }
}
