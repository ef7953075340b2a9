/*
 * Fetches a page of the user's transactions through one shared instance built on BaseRequest:
 * buildRequest describes a GET whose path embeds the session token, and fetchTransactions supplies
 * limit and offset as request parameters when running it.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.eldevex.brightstamps.sdk.data.adapter.TransactionListAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.data.service.TransactionSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.json.JsonResponseReader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

class TransactionsCache extends BaseRequest<List<Transaction>> implements TransactionSource {

    private static TransactionsCache instance;

    /**
     * As in StampsDataCache, only the first call constructs the instance; arguments passed later
     * are ignored and the context is unused.
     */
    public static TransactionsCache getInstance(Context context, StampsClient client, SessionStore session) {
        if (instance == null) {
            instance = new TransactionsCache(client, session);
        }
        return instance;
    }

    private final SessionStore session;
    private final StampsClient client;

    private TransactionsCache(StampsClient client, SessionStore session) {
        super(client);
        this.session = session;
        this.client = client;
    }

    @Override
    public RequestBuilder<List<Transaction>, StampsNetworkException> buildRequest() {
        // The anonymous TypeToken subclass keeps the full List<Transaction> type, which a plain
        // class literal would lose to erasure, so the adapter can build Transaction elements.
        final Type collectionType = new TypeToken<List<Transaction>>() {
        }.getType();

        final TransactionListAdapter transformer = new TransactionListAdapter(collectionType);

        final JsonResponseReader<List<Transaction>> reader = new JsonResponseReader<>(transformer);

        final RequestBuilder<List<Transaction>, StampsNetworkException> builder = client.buildRequest();
        builder.setMethod(HttpMethod.GET)
                .addHeader("bright-loyalty-id", this.session.getSessionToken())
                .setPath(String.format("loyalties/stamps/programs/current/identities/%1$s/transactions",
                        this.session.getSessionToken()))
                .setResponseReader(reader);
        return builder;
    }

    @Override
    public void fetchTransactions(int limit, int offset, ResultListener<List<Transaction>, StampsNetworkException> callback) {
        // Both values are sent as decimal strings, for example limit 20 and offset 40 give
        // limit=20 and offset=40; no range check is made here, so negative numbers pass through
        // unchanged.
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("limit", String.valueOf(limit));
        parameters.put("offset", String.valueOf(offset));

        execute(callback, parameters);
    }
}
