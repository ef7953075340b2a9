/*
 * Maps GiftingData to and from JSON through the base adapter, including its date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.GiftingData;

import java.lang.reflect.Type;

public final class GiftingDataAdapter extends BaseGsonAdapter<GiftingData> {

    public GiftingDataAdapter(Type clazz) {
        super(clazz);
    }
}
