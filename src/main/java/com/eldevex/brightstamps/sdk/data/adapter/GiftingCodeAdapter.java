/*
 * Maps GiftingCode to and from JSON through the base adapter, including its date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;

import java.lang.reflect.Type;

public final class GiftingCodeAdapter extends BaseGsonAdapter<GiftingCode> {

    public GiftingCodeAdapter(Type clazz) {
        super(clazz);
    }
}
