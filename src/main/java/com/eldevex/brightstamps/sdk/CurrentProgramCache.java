/*
 * Supplies the current loyalty program through the caching flow of CachedRequest.
 * fetchCurrentProgram hands off to the inherited execute, and this class fills in the hooks that
 * flow uses: a GET request on my/stamps limited to the currentProgram field, a JSON reader for the
 * reply, a JSON writer that turns a CurrentProgram back into a storable value, and the cache name.
 * One instance is kept per process, and the session token is read from the SessionStore each time
 * a request is built.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.adapter.CurrentProgramAdapter;
import com.eldevex.brightstamps.sdk.data.cache.CacheStore;
import com.eldevex.brightstamps.sdk.data.model.domain.CurrentProgram;
import com.eldevex.brightstamps.sdk.data.service.CurrentProgramSource;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

class CurrentProgramCache
        extends CachedRequest<CurrentProgram>
        implements CurrentProgramSource {

    /**
     * Created by the first getInstance call; later calls return it and ignore their arguments, so
     * the client and stores passed first stay in use.
     */
    private static CurrentProgramCache instance;
    private final SessionStore authStore;
    private final StampsClient client;

    public static CurrentProgramCache getInstance(Context context, StampsClient client, SessionStore authStore, CacheStore cacheStore){
        if(instance == null){
            instance = new CurrentProgramCache(client, authStore, cacheStore);
        }
        return instance;
    }

    private CurrentProgramCache(StampsClient client, SessionStore authStore, CacheStore cacheStore){
        super(client, cacheStore);
        this.authStore = authStore;
        this.client = client;
    }

    @Override
    public void fetchCurrentProgram(ResultListener<CurrentProgram, StampsNetworkException> callback) {
        super.execute(callback);
    }

    /**
     * Builds a fresh request on every call, so the bright-loyalty-id header carries whatever
     * session token the SessionStore holds at that moment rather than the one present at creation.
     */
    @Override
    public RequestBuilder<CurrentProgram, StampsNetworkException> buildRequest() {
        ResponseReader<CurrentProgram> pReader = createParser();
        RequestBuilder<CurrentProgram, StampsNetworkException> sRequest = client.buildRequest();
        sRequest.setMethod(HttpMethod.GET)
                .setPath("my/stamps")
                .addQueryParameter("fields", "currentProgram")
                .addHeader("bright-loyalty-id", authStore.getSessionToken())
                .setResponseReader(pReader);
        return sRequest;
    }

    @Override
    protected ResponseReader<CurrentProgram> createParser() {
        CurrentProgramAdapter parser = new CurrentProgramAdapter(CurrentProgram.class);
        return new JsonResponseReader<>(parser);
    }

    @Override
    protected RequestWriter toCacheValue(CurrentProgram response) {
        // The same adapter type used to parse the reply also serializes the value for the cache,
        // so cached and fetched data share one JSON shape.
        return new JsonRequestWriter<>(new CurrentProgramAdapter(CurrentProgram.class), response);
    }

    @Override
    protected String cacheName() {
        return "currentProgramCache";
    }
}
