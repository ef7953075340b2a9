/*
 * Contract for fetching transactions a page at a time, by limit and offset, with the list reported
 * to a listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

import java.util.List;

public interface TransactionSource {

    void fetchTransactions(int limit, int offset, ResultListener<List<Transaction>, StampsNetworkException> listener);
}
