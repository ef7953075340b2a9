/*
 * Contract for fetching the Balance, with the result or a StampsNetworkException reported to a
 * listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.Balance;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface BalanceSource {

    void fetchBalance(ResultListener<Balance, StampsNetworkException> listener);
}
