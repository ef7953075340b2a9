/*
 * Fetches the stamp balance, with the last transaction and last redemption, for the current
 * session. fetchBalance hands the listener to BaseRequest.execute. That method calls buildRequest
 * on a background task and runs the request without any caching. The request is a GET of my/stamps
 * narrowed by the fields query parameter.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.adapter.BalanceAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.Balance;
import com.eldevex.brightstamps.sdk.data.service.BalanceSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonResponseReader;

class BalanceRepository extends BaseRequest<Balance> implements BalanceSource {

    private static BalanceRepository instance;
    private final StampsClient client;
    private final com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider;

    public static BalanceRepository getInstance(Context context, StampsClient client,
                                                com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider) {
        // Only the first call's client and session store are kept; later calls return that same
        // instance.
        if (instance == null) {
            instance = new BalanceRepository(client, loyaltyIdProvider);
        }
        return instance;
    }

    public BalanceRepository(StampsClient stampsClient,
                             com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider) {
        super(stampsClient);
        this.client = stampsClient;
        this.loyaltyIdProvider = loyaltyIdProvider;
    }

    @Override
    public void fetchBalance(ResultListener<Balance, StampsNetworkException> responseListener) {
        // No extra query parameters are added beyond those set in buildRequest.
        super.execute(responseListener);
    }

    @Override
    public RequestBuilder<Balance, StampsNetworkException> buildRequest() {
        BalanceAdapter adapter = new BalanceAdapter(Balance.class);

        ResponseReader parser =
                new JsonResponseReader<Balance>(adapter);

        RequestBuilder<Balance, StampsNetworkException>
                request = client.buildRequest();

        // The session token is read each time the request is built, so a changed token applies to
        // the next fetch. The session store must not be null at this point.
        request
                .setMethod(HttpMethod.GET)
                .setPath("my/stamps")
                .addQueryParameter("fields", "balance,lastTransaction,lastRedeem")
                .addHeader("bright-loyalty-id", this.loyaltyIdProvider.getSessionToken())
                .setResponseReader(parser);
        return request;
    }
}
