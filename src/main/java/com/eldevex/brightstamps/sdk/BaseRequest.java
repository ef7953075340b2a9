/*
 * Runs one uncached network request per call in the background. Subclasses supply buildRequest.
 * execute builds that request inside the background task, appends optional query parameters, runs
 * it through StampsClient and hands the result or error to the listener.
 */
package com.eldevex.brightstamps.sdk;

import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.transport.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for network requests.
 * Handles parameters and asynchronous execution.
 */
abstract class BaseRequest<T> extends AsyncProvider {

    private final StampsClient client;


    public BaseRequest(StampsClient stampsClient) {

        this.client = stampsClient;
    }

    public void execute(final ResultListener<T, StampsNetworkException> listener,
                        final HashMap<String, String> params) {

        runTask(new BackgroundTask<T>() {
            @Override
            public T call() {
                // buildRequest is called inside the task, so it runs off the caller's thread and
                // sees subclass state as it is at run time.
                RequestBuilder<T, StampsNetworkException> request = buildRequest();
                T result;

                // Null params mean no extra query parameters. Any entries are added after the ones
                // the subclass already set.
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        request.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }

                result = client.execute(request);

                return result;
            }
        }, listener);

    }

    /**
     * Same as passing null params.
     */
    public void execute(final ResultListener<T, StampsNetworkException> listener) {
        execute(listener, null);
    }

    /**
     * Creates a request preset with default values.
     *
     * @return The request.
     */
    public abstract RequestBuilder<T, StampsNetworkException> buildRequest();
}
