/*
 * Fetches the user's rewards by passing the listener to the inherited CachedRequest.execute. The
 * overrides here supply the request, the response parser and the writer that turns a RewardsList
 * into a cache value. The request is a GET of "my/stamps" restricted to the rewards field, and it
 * carries the current session token in the bright-loyalty-id header. Cached data uses the name
 * "rewardscache". One instance is shared through getInstance.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevex.brightstamps.sdk.data.adapter.RewardsListAdapter;
import com.eldevex.brightstamps.sdk.data.cache.CacheStore;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.brightstamps.sdk.data.model.domain.RewardsList;
import com.eldevex.brightstamps.sdk.data.service.RewardsSource;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

import java.lang.reflect.Type;
import java.util.List;

/**
* Get rewards list.
*/
class RewardsService extends CachedRequest<RewardsList> implements RewardsSource {

    private final StampsClient api;
    private final SessionStore identityStore;
    static private RewardsService instance;

    /**
     * context is not used. The first call's api, identityStore and cacheStore are kept, and later
     * arguments are ignored.
     */
    public static RewardsService getInstance(Context context, StampsClient api, SessionStore identityStore, CacheStore cacheStore){

        if (instance == null){
            instance = new RewardsService(api, identityStore, cacheStore);
        }
        return instance;
    }

    private RewardsService(StampsClient api, SessionStore identityStore,CacheStore cacheStore) {

        super(api, cacheStore);
        this.identityStore = identityStore;
        this.api = api;
    }

    @Override
    public void fetchRewards(ResultListener<RewardsList, StampsNetworkException> listener) {

        super.execute(listener);
    }

    @Override
    public RequestBuilder<RewardsList, StampsNetworkException> buildRequest() {

        ResponseReader reader = buildResponseParser();
        RequestBuilder request = api.buildRequest();
        request.setMethod(HttpMethod.GET)
            .addHeader("bright-loyalty-id", identityStore.getSessionToken())
            .setPath("my/stamps")
            .addQueryParameter("fields", "rewards")
            .setResponseReader(reader);
        return request;
    }

    private ResponseReader buildResponseParser() {

        // A TypeToken subclass captures List<Reward> with its type argument, which a plain class
        // literal would lose to erasure. toCacheValue instead builds the adapter from
        // RewardsList.class.
        Type type = new TypeToken<List<Reward>>(){}.getType();
        RewardsListAdapter adapter = new RewardsListAdapter(type);
        return new JsonResponseReader<>(adapter);
    }

    @Override
    protected ResponseReader createParser(){

        // Returns a fresh reader built exactly as for the network request.
        return buildResponseParser();
    }

    @Override
    protected RequestWriter toCacheValue(RewardsList body) {

        RewardsListAdapter adapter = new RewardsListAdapter(RewardsList.class);
        return new JsonRequestWriter<>(adapter, body);
    }

    @Override
    protected String cacheName() {
        return "rewardscache";
    }
}
