/*
 * Contract for fetching a BsosList, reported to a listener, with an isPreview flag passed
 * alongside.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface BsosListSource {

    void fetchBsosList(ResultListener<BsosList, StampsNetworkException> listener, boolean isPreview);
}
