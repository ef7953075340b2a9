/*
 * Runs the four gifting calls of the Stamps API (reading the gifting home data, creating a code,
 * listing the code history and redeeming a code), each as a BackgroundTask passed to the inherited
 * runTask together with the caller's listener. Each task builds its request only when it runs,
 * with JSON adapters for the reply and, for the two POST calls, for the body, and sends the
 * session token from the given SessionStore as a header. The three calls other than redeem choose
 * executeWithAuth or plain execute by asking StampsSdk whether authentication is enabled at that
 * moment. A single instance is shared, holding only the client.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.adapter.GiftingCodeAdapter;
import com.eldevex.brightstamps.sdk.data.adapter.GiftingCodeRequestAdapter;
import com.eldevex.brightstamps.sdk.data.adapter.GiftingDataAdapter;
import com.eldevex.brightstamps.sdk.data.adapter.GiftingHistoryAdapter;
import com.eldevex.brightstamps.sdk.data.adapter.GiftingRedeemRequestAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCodeRequest;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingData;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingHistory;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingRedeemRequest;
import com.eldevex.brightstamps.sdk.data.service.GiftingSource;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches and creates Stamps gifting data: the gifting home data, gifting codes
 * and the gifting history.
 *
 */
public class GiftingRepository extends AsyncProvider
        implements GiftingSource {

    /**
     * Set by the first getInstance call; later calls return it and ignore the client they pass.
     */
    private static GiftingRepository instance;
    private StampsClient client;

    /**
     * Returns the shared {@link GiftingSource}, created with the given client on first use
     * @param context the Context of the calling application
     * @param client the Stamps client proxy
     * @return a GiftingSource implementation
     */
    public static GiftingRepository getInstance(Context context, StampsClient client) {
        if(instance == null){
            instance = new GiftingRepository(client);
        }
        return instance;
    }

    private GiftingRepository(StampsClient client) {
        this.client = client;
    }

    /**
     * The SessionStore is a parameter rather than a field, so each call can carry its own store;
     * the task captures it and reads the token only when it runs.
     */
    @Override
    public void fetchGiftingData(final SessionStore authStore, ResultListener<GiftingData, StampsNetworkException> callback) {
        BackgroundTask<GiftingData> task = new BackgroundTask<GiftingData>() {
            @Override
            public GiftingData call() {
                GiftingDataAdapter jsonParser = new GiftingDataAdapter(GiftingData.class);
                ResponseReader<GiftingData> pReader = new JsonResponseReader<>(jsonParser);

                RequestBuilder<GiftingData,StampsNetworkException> sRequest = client.buildRequest();
                sRequest.setMethod(HttpMethod.GET)
                        .addHeader("bright-loyalty-id", authStore.getSessionToken())
                        .setPath("/loyalties/stamps/programs/current/gifts/home")
                        .setResponseReader(pReader);
                // The flag is read on every run, so switching authentication on or off affects the
                // next request without rebuilding this repository; only executeWithAuth also
                // receives the SessionStore.
                if(StampsSdk.getInstance().isAuthenticationEnabled()) {
                return client.executeWithAuth(sRequest, authStore);
                }else{
                    return client.execute(sRequest);
                }
            }
        };
        // Nothing above has run yet; the request is built and sent only if and when runTask
        // invokes call().
        runTask(task, callback);
    }

    @Override
    public void createGiftingCode(final int quantity, final SessionStore authStore, ResultListener<GiftingCode, StampsNetworkException> callback) {
        BackgroundTask<GiftingCode> task = new BackgroundTask<GiftingCode>() {
            @Override
            public GiftingCode call() {
                GiftingCodeAdapter jsonParser = new GiftingCodeAdapter(GiftingCode.class);
                JsonResponseReader<GiftingCode> pReader
                        = new JsonResponseReader<>(jsonParser);

                // The body is a GiftingCodeRequest holding the requested quantity, serialized by
                // its own adapter; no range check is made here, so zero or a negative quantity is
                // sent as given.
                GiftingCodeRequestAdapter requestAdapter = new GiftingCodeRequestAdapter(GiftingCodeRequest.class);
                JsonRequestWriter<GiftingCodeRequest> pWriter
                        = new JsonRequestWriter<>(requestAdapter, new GiftingCodeRequest(quantity));

                RequestBuilder<GiftingCode,StampsNetworkException> sRequest = client.buildRequest();
                // Creating a code and listing the history share the same path; only the method,
                // POST here and GET in fetchGiftingHistory, tells them apart.
                sRequest.setMethod(HttpMethod.POST)
                        .addHeader("bright-loyalty-id", authStore.getSessionToken())
                        .setPath("/loyalties/stamps/programs/current/gifts")
                        .setResponseReader(pReader)
                        .setRequestWriter(pWriter);
                if(StampsSdk.getInstance().isAuthenticationEnabled()) {
                    return client.executeWithAuth(sRequest, authStore);
                }else{
                    return client.execute(sRequest);
                }
            }
        };
        runTask(task, callback);
    }

    @Override
    public void fetchGiftingHistory(final SessionStore authStore, ResultListener<List<GiftingCode>, StampsNetworkException> callback) {
        BackgroundTask<List<GiftingCode>> task = new BackgroundTask<List<GiftingCode>>() {
            @Override
            public List<GiftingCode> call() {
                // The reply is read as a GiftingHistory wrapper, while the listener receives only
                // the list of codes taken from it.
                JsonResponseReader<GiftingHistory> pReader
                        = new JsonResponseReader<>(new GiftingHistoryAdapter(GiftingHistory.class));

                RequestBuilder<GiftingHistory,StampsNetworkException> sRequest = client.buildRequest();
                sRequest.setMethod(HttpMethod.GET)
                        .addHeader("bright-loyalty-id", authStore.getSessionToken())
                        .setPath("/loyalties/stamps/programs/current/gifts")
                        .setResponseReader(pReader);
                GiftingHistory giftingHistory;
                if(StampsSdk.getInstance().isAuthenticationEnabled()) {
                    giftingHistory = client.executeWithAuth(sRequest, authStore);
                }else{
                    giftingHistory = client.execute(sRequest);
                }
                // A null reply becomes an empty ArrayList, so callers can iterate without a null
                // check in that case; whatever getHistory returns is passed on as is.
                return giftingHistory != null ? giftingHistory.getHistory() : new ArrayList<GiftingCode>();
            }
        };
        runTask(task, callback);
    }

    @Override
    public void redeemGiftingCode(final String code, final SessionStore authStore, ResultListener<GiftingCode, StampsNetworkException> callback) {
        BackgroundTask<GiftingCode> task = new BackgroundTask<GiftingCode>() {
            @Override
            public GiftingCode call() {
                GiftingCodeAdapter codeAdapter = new GiftingCodeAdapter(GiftingCode.class);
                JsonResponseReader<GiftingCode> pReader
                        = new JsonResponseReader<>(codeAdapter);

                // The code string is wrapped in a GiftingRedeemRequest and written as the JSON
                // body; the reply is parsed with the same GiftingCode adapter used when a code is
                // created.
                GiftingRedeemRequestAdapter requestAdapter = new GiftingRedeemRequestAdapter(GiftingRedeemRequest.class);
                JsonRequestWriter<GiftingRedeemRequest> pWriter
                        = new JsonRequestWriter<>(requestAdapter, new GiftingRedeemRequest(code));

                RequestBuilder<GiftingCode,StampsNetworkException> sRequest = client.buildRequest();
                sRequest.setMethod(HttpMethod.POST)
                        .addHeader("bright-loyalty-id", authStore.getSessionToken())
                        .setPath("/loyalties/stamps/programs/current/gifts/redeem")
                        .setResponseReader(pReader)
                        .setRequestWriter(pWriter);
                // This call goes through client.execute on every run, without consulting the
                // authentication flag.
                return client.execute(sRequest);
            }
        };
        runTask(task, callback);
    }
}
