/*
 * Contract for fetching one Content by its path, with the outcome reported to a listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.Content;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface ContentSource {

    void fetchContent(String contentPath, ResultListener<Content, StampsNetworkException> listener);
}
