/*
 * Reads and writes Balance nested one level down, as {"balance": {...}}, with the base adapter's
 * date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.Balance;

import java.lang.reflect.Type;

public final class BalanceAdapter extends RootKeyAdapter<Balance> {

    public BalanceAdapter(Type clazz) {
        super(clazz);
    }

    @Override
    public String getRootKey() {
        return "balance";
    }
}
