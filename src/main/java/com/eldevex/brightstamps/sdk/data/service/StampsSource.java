/*
 * Contract for fetching StampsData, reported to a listener, with an isPreview flag passed
 * alongside.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface StampsSource {

    void fetchStamps(ResultListener<StampsData, StampsNetworkException> listener, boolean isPreview);
}
