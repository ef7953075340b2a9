/*
 * Contract for fetching the Contents collection, with the result or a StampsNetworkException
 * reported to a listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.Contents;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface ContentsSource {

    void fetchContents(ResultListener<Contents, StampsNetworkException> listener);
}
