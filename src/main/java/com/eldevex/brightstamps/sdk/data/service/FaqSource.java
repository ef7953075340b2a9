/*
 * Contract for fetching FaqData, with the result or a StampsNetworkException reported to a
 * listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.FaqData;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface FaqSource {

    void fetchFaq(ResultListener<FaqData, StampsNetworkException> listener);
}
