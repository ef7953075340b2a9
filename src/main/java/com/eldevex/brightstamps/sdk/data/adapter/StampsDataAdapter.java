/*
 * Maps StampsData to and from JSON through the base adapter, including its date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

import java.lang.reflect.Type;

public final class StampsDataAdapter extends BaseGsonAdapter<StampsData> {

    public StampsDataAdapter(Type clazz) {
        super(clazz);
    }
}
