/*
 * Maps a list of Transaction to and from JSON with the base date handling, taking the list's Type
 * from the caller.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;

import java.lang.reflect.Type;
import java.util.List;

public final class TransactionListAdapter extends BaseGsonAdapter<List<Transaction>> {

    public TransactionListAdapter(Type clazz) {
        super(clazz);
    }
}
