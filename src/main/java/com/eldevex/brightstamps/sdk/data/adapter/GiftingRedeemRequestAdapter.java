/*
 * Maps GiftingRedeemRequest to and from JSON through the base adapter, including its date
 * handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.GiftingRedeemRequest;

import java.lang.reflect.Type;

public final class GiftingRedeemRequestAdapter extends BaseGsonAdapter<GiftingRedeemRequest> {

    public GiftingRedeemRequestAdapter(Type clazz) {
        super(clazz);
    }
}
