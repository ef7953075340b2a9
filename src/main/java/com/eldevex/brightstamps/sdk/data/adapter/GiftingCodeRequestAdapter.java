/*
 * Maps GiftingCodeRequest to and from JSON through the base adapter, including its date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCodeRequest;

import java.lang.reflect.Type;

public final class GiftingCodeRequestAdapter extends BaseGsonAdapter<GiftingCodeRequest> {

    public GiftingCodeRequestAdapter(Type clazz) {
        super(clazz);
    }
}
