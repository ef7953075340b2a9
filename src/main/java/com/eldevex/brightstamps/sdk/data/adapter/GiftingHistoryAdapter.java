/*
 * Maps GiftingHistory to and from JSON through the base adapter, including its date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.GiftingHistory;

import java.lang.reflect.Type;

public final class GiftingHistoryAdapter extends BaseGsonAdapter<GiftingHistory> {

    public GiftingHistoryAdapter(Type clazz) {
        super(clazz);
    }
}
