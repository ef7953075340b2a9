/*
 * Loads the user's bsos list from my/stamps and caches it through CachedRequest. fetchBsosList can
 * mark a request as a preview through a header. CachedRequest adds that header, folds it into the
 * cache key, stores successful results with toCacheValue, and on network failure reads a fallback
 * back with createParser. Each time a request is built, the session token is sent as the loyalty
 * id header.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevex.brightstamps.sdk.data.adapter.BsosListAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.Bso;
import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;
import com.eldevex.brightstamps.sdk.data.model.domain.RewardsList;
import com.eldevex.brightstamps.sdk.data.service.BsosListSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

class BsosRepository extends CachedRequest<BsosList> implements BsosListSource {

    private static BsosRepository instance;

    /**
     * Source of the token sent as bright-loyalty-id. It is read at build time, not stored.
     */
    private final com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider;
    private final StampsClient client;

    public static BsosRepository getInstance(Context context, StampsClient client,
                                             com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider,
                                             com.eldevex.brightstamps.sdk.data.cache.CacheStore cache) {
        if (instance == null) {
            instance = new BsosRepository(client, loyaltyIdProvider, cache);
        }
        return instance;
    }

    private BsosRepository(StampsClient stampsClient,
                           com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider,
                           com.eldevex.brightstamps.sdk.data.cache.CacheStore cache) {
        super(stampsClient, cache);
        this.loyaltyIdProvider = loyaltyIdProvider;

        this.client = stampsClient;
    }

    @Override
    public void fetchBsosList(ResultListener<BsosList, StampsNetworkException> responseListener, boolean isPreview) {
        // A preview fetch sends BRIGHT-PREVIEW: true and is cached under
        // bsoscache_BRIGHT-PREVIEW=true. A normal fetch sends no header and uses the plain key
        // bsoscache.
        final HashMap<String, String> headers = new LinkedHashMap<String, String>();
        if (isPreview) {
            headers.put("BRIGHT-PREVIEW", Boolean.toString(isPreview));
        }
        // No query parameters are passed, so the header map alone separates the preview and normal
        // cache entries.
        super.execute(responseListener, null, headers);
    }


    @Override
    public RequestBuilder<BsosList, StampsNetworkException> buildRequest() {
        ResponseReader parser = buildParser();

        RequestBuilder<BsosList, StampsNetworkException>
                request = client.buildRequest();
        request
                .setMethod(HttpMethod.GET)
                .addHeader("bright-loyalty-id", this.loyaltyIdProvider.getSessionToken())
                .setPath("my/stamps")
                .addQueryParameter("fields", "bsos")
                .setResponseReader(parser);

        return request;
    }

    private ResponseReader buildParser() {

        // The anonymous TypeToken subclass keeps the generic List<Bso> type at run time, which a
        // plain class literal cannot express.
        final Type dataType = new TypeToken<List<Bso>>() {
        }.getType();

        BsosListAdapter adapter = new BsosListAdapter(dataType);
        ResponseReader parser =
                new JsonResponseReader<BsosList>(adapter);
        return parser;
    }

    @Override
    protected ResponseReader createParser() {
        // Cached data is read back with the same parser as a live response.
        return buildParser();
    }


    @Override
    protected RequestWriter toCacheValue(BsosList data) {

        // The writer returned here is what CacheStore stores for a successful list.
        BsosListAdapter adapter = new BsosListAdapter(RewardsList.class);
        RequestWriter recordWriter = new JsonRequestWriter<BsosList>(adapter, data);

        return recordWriter;
    }

    @Override
    protected String cacheName() {
        // Start of every cache key this repository writes.
        return "bsoscache";
    }
}
