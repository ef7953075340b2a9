/*
 * Fetches one content item by path and caches it per path through CachedRequest. fetchContent
 * stores the path in a field and also sends it as the path query parameter. cacheName reads that
 * field when the background task builds the key, so path news gives the key
 * contentcache_news_path=news. The session token travels in the loyalty id header. A failed fetch
 * gets the cached copy for the same key attached to its exception.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.adapter.ContentAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.Content;
import com.eldevex.brightstamps.sdk.data.service.ContentSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

import java.util.HashMap;

class ContentRepository extends CachedRequest<Content> implements ContentSource {

    private static ContentRepository instance;
    private final StampsClient client;
    private final com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider;
    /**
     * Last path passed to fetchContent. cacheName reads it when a task builds its key, so the key
     * reflects the most recent call at that moment.
     */
    private String contentPath;

    public static ContentRepository getInstance(Context context, StampsClient client,
                                                com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider,
                                                com.eldevex.brightstamps.sdk.data.cache.CacheStore cache) {
        if (instance == null) {
            instance = new ContentRepository(client, loyaltyIdProvider, cache);
        }
        return instance;
    }

    private ContentRepository(StampsClient stampsClient,
                              com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider,
                              com.eldevex.brightstamps.sdk.data.cache.CacheStore cache) {
        super(stampsClient, cache);
        this.client = stampsClient;
        this.loyaltyIdProvider = loyaltyIdProvider;
    }

    /**
     * Creates a request preset with default values.
     *
     * @return The request.
     */
    @Override
    public RequestBuilder<Content, StampsNetworkException> buildRequest() {

        ResponseReader parser = buildParser();

        RequestBuilder<Content, StampsNetworkException>
                request = client.buildRequest();

        // The format string has no placeholder, so the path is always contents. The item is chosen
        // only by the path query parameter.
        request
                .setMethod(HttpMethod.GET)
                .addHeader("bright-loyalty-id", this.loyaltyIdProvider.getSessionToken())
                .setPath(String.format("contents", this.loyaltyIdProvider.getSessionToken()))
                .setResponseReader(parser);
        return request;
    }

    private ResponseReader buildParser() {
        ContentAdapter adapter = new ContentAdapter(Content.class);
        ResponseReader parser =
                new JsonResponseReader<Content>(adapter);
        return parser;
    }

    @Override
    protected ResponseReader createParser() {
        return buildParser();
    }

    @Override
    protected RequestWriter toCacheValue(Content data) {
        ContentAdapter adapter = new ContentAdapter(Content.class);
        RequestWriter recordWriter = new JsonRequestWriter<Content>(adapter, data);

        return recordWriter;
    }

    @Override
    protected String cacheName() {
        // Before any fetchContent call the field is null, and String.format renders it as the text
        // null.
        return String.format("contentcache_%s", contentPath);
    }

    @Override
    public void fetchContent(String contentPath,
                             ResultListener<Content, StampsNetworkException> responseListener) {
        // Set before execute, so the key built in the task uses this path.
        this.contentPath = contentPath;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("path", contentPath);
        // Content requests send no extra headers.
        this.execute(responseListener, params, null);
    }
}
