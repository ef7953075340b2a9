/*
 * Provides the user's stamps data through one shared instance built on CachedRequest: buildRequest
 * describes a GET to my/stamps carrying the session token header, fetchStamps runs it with
 * optional extra headers, and the three protected overrides give the base class a JSON reader, a
 * JSON writer and a cache name. Reading and writing both go through StampsDataAdapter, so a value
 * written by toCacheValue has the shape that createParser reads back.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.adapter.StampsDataAdapter;
import com.eldevex.brightstamps.sdk.data.cache.CacheStore;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.data.service.StampsSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

import java.util.HashMap;
import java.util.LinkedHashMap;

class StampsDataCache extends CachedRequest<StampsData> implements StampsSource {

    private static StampsDataCache instance;

    /**
     * Only the first call builds the instance; later calls return it and ignore all their
     * arguments, so a different client, session or cache store passed later has no effect, and the
     * context argument is not used at all.
     */
    public static StampsDataCache getInstance(Context context, StampsClient client, SessionStore session, CacheStore cacheStore) {
        if (instance == null) {
            instance = new StampsDataCache(client, session, cacheStore);
        }
        return instance;
    }

    private final SessionStore session;
    private final StampsClient client;

    private StampsDataCache(final StampsClient client, SessionStore sessionStore, final CacheStore cacheStore) {
        super(client, cacheStore);
        this.client = client;
        this.session = sessionStore;
    }

    @Override
    public RequestBuilder<StampsData, StampsNetworkException> buildRequest() {
        final StampsDataAdapter transformer = new StampsDataAdapter(StampsData.class);
        final JsonResponseReader<StampsData> reader = new JsonResponseReader<StampsData>(transformer);

        // Starting from the client's builder keeps its default headers, timeouts and error
        // adapter; the session token is read when this method runs.
        final RequestBuilder<StampsData, StampsNetworkException> builder = client.buildRequest();
        builder.setMethod(HttpMethod.GET)
                .addHeader("bright-loyalty-id", this.session.getSessionToken())
                .setPath("my/stamps")
                .setResponseReader(reader);
        return builder;
    }

    @Override
    public void fetchStamps(ResultListener<StampsData, StampsNetworkException> callback, boolean isPreview) {
        // The preview header is added only when isPreview is true, with the string value "true",
        // so a normal fetch passes an empty map.
        final HashMap<String, String> headers = new LinkedHashMap<>();
        if (isPreview) headers.put("BRIGHT-PREVIEW", Boolean.toString(isPreview));
        super.execute(callback, null, headers);
    }

    private ResponseReader buildParser() {
        StampsDataAdapter transformer = new StampsDataAdapter(StampsData.class);
        final JsonResponseReader<StampsData> reader = new JsonResponseReader<>(transformer);
        return reader;
    }

    @Override
    protected ResponseReader createParser() {
        return buildParser();
    }

    @Override
    protected RequestWriter toCacheValue(StampsData stampsData) {
        final RequestWriter writer = new JsonRequestWriter<>(new StampsDataAdapter(StampsData.class), stampsData);
        return writer;
    }

    @Override
    protected String cacheName() {
        return "stamps_data_cache";
    }
}
