/*
 * Runs a request in the background and keeps the last good answer in a CacheStore for use when the
 * network fails. Subclasses supply the request, a writer that turns a result into a cache value, a
 * parser that reads it back, and a name that starts every key. execute adds query parameters and
 * headers, then builds the key from both. A successful result is cached under that key. On a
 * StampsNetworkException, whatever the cache returns for the key is attached to the exception
 * before it is rethrown.
 */
package com.eldevex.brightstamps.sdk;

import com.eldevex.brightstamps.sdk.data.cache.CacheStore;
import com.eldevex.brightstamps.sdk.data.cache.CacheableData;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for requests that perform caching.
 */
abstract class CachedRequest<T extends CacheableData> extends AsyncProvider {
    private final CacheStore cache;
    private final StampsClient client;

    public CachedRequest(StampsClient stampsClient,
                         CacheStore cache) {

        this.client = stampsClient;
        this.cache = cache;

    }

    public void execute(final ResultListener<T, StampsNetworkException> listener,
                        final HashMap<String, String> params,
                        final HashMap<String, String> header) {

        runTask(new BackgroundTask<T>() {

            @Override
            public T call() {

                RequestBuilder<T, StampsNetworkException> request;
                T result;

                // Built inside the task, so subclass state such as the session token or a stored
                // path is read at run time.
                request = buildRequest();

                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        request.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }

                // the headers (e.g. preview) change the answer, so they are part of its cache key
                final HashMap<String, String> cacheParams = params != null ? new HashMap<>(params) : new HashMap<String, String>();
                // Headers go onto the request and into the key. Because putAll runs last, a header
                // named like a query parameter overwrites that entry in the key.
                if (header != null) {
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        request.addHeader(entry.getKey(), entry.getValue());
                    }
                    cacheParams.putAll(header);
                }

                try {
                    result = client.execute(request);

                    // Stored only on success, so a failed request never overwrites the last good
                    // value.
                    cacheResult(result, cacheParams);

                    return result;
                } catch (StampsNetworkException e) {
                    // The fallback is looked up with the same key the success path would have
                    // written.
                    T fallback = loadFromCache(cacheParams);

                    e.setFallbackData(fallback);

                    // The exception is still thrown, so the listener sees a failure and must take
                    // the fallback from the exception.
                    throw e;
                }
            }


        }, listener);

    }


    public void execute(final ResultListener<T, StampsNetworkException> listener) {
        execute(listener, null, null);
    }

    private void cacheResult(T data, Map<String, String> queryParams) {
        String cacheKey = buildCacheKey(queryParams);
        cache.put(cacheKey,
                data,
                toCacheValue(data));

    }

    /**
     * Example: cache name bsoscache with the entry BRIGHT-PREVIEW=true gives
     * bsoscache_BRIGHT-PREVIEW=true. An empty or null map gives just the name. With several
     * entries, their order follows the map's iteration order.
     */
    private String buildCacheKey(Map<String, String> queryParams) {
        String cacheName = cacheName();
        StringBuilder cacheKeyBuilder = new StringBuilder();
        cacheKeyBuilder.append(cacheName);

        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                cacheKeyBuilder.append("_");
                cacheKeyBuilder.append(entry.getKey());
                cacheKeyBuilder.append("=");
                cacheKeyBuilder.append(entry.getValue());
                // using default separator of _
            }
        }
        return cacheKeyBuilder.toString();
    }

    public abstract RequestBuilder<T, StampsNetworkException> buildRequest();

    protected abstract RequestWriter toCacheValue(T data);

    private T loadFromCache(Map<String, String> queryParams) {

        String cacheKey = buildCacheKey(queryParams);

        ResponseReader parser = createParser();

        // Unchecked cast: the stored value must have been written by the same subclass for the
        // same T.
        T cachedValue = (T) cache.get(cacheKey, parser);
        return cachedValue;
    }

    protected abstract ResponseReader createParser();

    protected abstract String cacheName();


}
