/*
 * Fetches the contents section of my/stamps and caches it through CachedRequest. No query
 * parameters or headers are added per call, so every fetch uses the single key contentscache.
 * buildRequest sets the GET, the fields filter and the session token header. createParser and
 * toCacheValue share ContentsAdapter, so a cached copy reads back like a live response. On a
 * network failure the cached copy is attached to the exception the listener receives.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.adapter.ContentsAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.Contents;
import com.eldevex.brightstamps.sdk.data.service.ContentsSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

class ContentsRepository extends CachedRequest<Contents> implements ContentsSource {

    /**
     * Only the first getInstance call constructs it; later calls ignore their arguments.
     */
    private static ContentsRepository instance;
    private final StampsClient client;
    private final com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider;

    public static ContentsRepository getInstance(Context context, StampsClient client,
                                                 com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider,
                                                 com.eldevex.brightstamps.sdk.data.cache.CacheStore cache) {
        if (instance == null) {
            instance = new ContentsRepository(client, loyaltyIdProvider, cache);
        }
        return instance;
    }

    private ContentsRepository(StampsClient stampsClient,
                               com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider,
                               com.eldevex.brightstamps.sdk.data.cache.CacheStore cache) {
        super(stampsClient, cache);

        this.client = stampsClient;

        this.loyaltyIdProvider = loyaltyIdProvider;

    }


    @Override
    public void fetchContents(ResultListener<Contents, StampsNetworkException> responseListener) {
        // Uses the no-argument execute, so params and headers are null and the key is just the
        // cache name.
        super.execute(responseListener);
    }

    @Override
    public RequestBuilder<Contents, StampsNetworkException> buildRequest() {
        ResponseReader parser = buildParser();

        RequestBuilder<Contents, StampsNetworkException>
                request = client.buildRequest();

        // The token is read when the task builds the request, so a new session applies to the next
        // fetch.
        request
                .setMethod(HttpMethod.GET)
                .setPath("my/stamps")
                .addQueryParameter("fields", "contents")
                .addHeader("bright-loyalty-id", this.loyaltyIdProvider.getSessionToken())
                .setResponseReader(parser);

        return request;
    }

    private ResponseReader buildParser() {
        ContentsAdapter adapter = new ContentsAdapter(Contents.class);

        ResponseReader parser =
                new JsonResponseReader<Contents>(adapter);
        return parser;
    }

    @Override
    protected ResponseReader createParser() {
        return buildParser();
    }

    @Override
    protected RequestWriter toCacheValue(Contents data) {
        ContentsAdapter adapter = new ContentsAdapter(Contents.class);

        RequestWriter recordWriter = new JsonRequestWriter<Contents>(adapter, data);
        return recordWriter;
    }

    @Override
    protected String cacheName() {
        // Constant name, so every contents fetch reads and writes one shared cache entry.
        return "contentscache";
    }


}
