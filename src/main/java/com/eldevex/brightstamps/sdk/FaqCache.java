/*
 * Supplies FAQ content through the caching flow of CachedRequest. fetchFaq hands off to the
 * inherited execute, and this class supplies the request, the reader, the cache writer and the
 * cache name. The request is a GET on contents whose path query parameter comes from an app string
 * resource, so the Context given at first creation is kept to resolve it. One instance is kept per
 * process.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevex.brightstamps.sdk.data.adapter.FaqDataAdapter;
import com.eldevex.brightstamps.sdk.data.cache.CacheStore;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqData;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqSection;
import com.eldevex.brightstamps.sdk.data.service.FaqSource;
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

class FaqCache
        extends CachedRequest<FaqData>
        implements FaqSource {

    /**
     * Set by the first getInstance call; afterwards the context, client and stores from that first
     * call are the ones used, whatever later calls pass.
     */
    private static FaqCache instance;
    private final SessionStore authStore;
    private final StampsClient client;
    private final Context context;

    public static FaqCache getInstance(Context context, StampsClient client, SessionStore authStore, CacheStore cacheStore){
        if(instance == null){
            instance = new FaqCache(context, client, authStore, cacheStore);
        }
        return instance;
    }

    private FaqCache(Context context, StampsClient client, SessionStore authStore, CacheStore cacheStore){
        super(client, cacheStore);
        this.authStore = authStore;
        this.client = client;
        this.context = context;
    }

    @Override
    public void fetchFaq(ResultListener<FaqData, StampsNetworkException> callback) {
        super.execute(callback);
    }

    /**
     * The header and the resource string are both read when the request is built, not when the
     * instance is created, so a changed session token is picked up by the next fetch.
     */
    @Override
    public RequestBuilder<FaqData, StampsNetworkException> buildRequest() {
        ResponseReader<FaqData> pReader = createParser();
        RequestBuilder<FaqData, StampsNetworkException> sRequest = client.buildRequest();
        sRequest.setMethod(HttpMethod.GET)
                .addHeader("bright-loyalty-id", authStore.getSessionToken())
                .setPath("contents")
                .addQueryParameter("path", context.getString(SdkResourceIds.Strings.content_faq_key))
                .setResponseReader(pReader);
        return sRequest;
    }

    @Override
    protected ResponseReader<FaqData> createParser() {
        // The reader's adapter is given the generic type List<FaqSection>, captured through an
        // anonymous TypeToken subclass because a plain class literal cannot carry the element
        // type; the cache writer below is given FaqData.class instead.
        final Type contentType = new TypeToken<List<FaqSection>>() {}.getType();
        FaqDataAdapter parser = new FaqDataAdapter(contentType);
        return new JsonResponseReader<>(parser);
    }

    @Override
    protected RequestWriter toCacheValue(FaqData response) {
        return new JsonRequestWriter<>(new FaqDataAdapter(FaqData.class), response);
    }

    @Override
    protected String cacheName() {
        return "faqcache";
    }
}
