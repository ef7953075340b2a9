/*
 * Callback for a request: on success it receives the response, and on failure it receives the
 * StampsNetworkException along with a response of the same type.
 */
package com.eldevex.brightstamps.sdk.listener;

import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

public interface ResponseListener<T> {

    void onSuccess(T response);

    void onFailure(StampsNetworkException stampsNetworkException, T response);
}
