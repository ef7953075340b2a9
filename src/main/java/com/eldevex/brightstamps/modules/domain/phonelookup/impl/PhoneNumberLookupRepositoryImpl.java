/*
 * Resolves a phone number to loyalty card data by sending an HTTP GET through the shared
 * StampsHttpConnection and parsing the JSON reply. lookupPhoneNumber builds the query parameters
 * and hands them to executeLookup. executeLookup builds and runs the request inside a
 * BackgroundTask, which it passes to AsyncProvider.runTask together with the caller's listener.
 * getInstance returns one shared instance, holding the application context and the connection from
 * the first call.
 */
package com.eldevex.brightstamps.modules.domain.phonelookup.impl;

import android.content.Context;

import com.eldevex.brightstamps.application.network.StampsHttpConnection;
import com.eldevex.brightstamps.modules.domain.phonelookup.PhoneNumberLookupRepository;
import com.eldevex.brightstamps.modules.domain.data.phonelookup.PhoneNumberLookup;
import com.eldevex.brightstamps.modules.domain.data.phonelookup.parser.PhoneNumberLookupGsonParser;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.json.JsonResponseReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhoneNumberLookupRepositoryImpl extends AsyncProvider implements PhoneNumberLookupRepository {

    final StampsHttpConnection network;

    private final Context context;

    private static PhoneNumberLookupRepositoryImpl instance = null;

    /**
     * Arguments passed on later calls are ignored once the instance exists.
     */
    public static PhoneNumberLookupRepositoryImpl getInstance(final Context context,
                                                              final StampsHttpConnection network) {
        if (instance == null) {
            // The application context is stored, so the shared instance does not hold on to an
            // activity.
            instance = new PhoneNumberLookupRepositoryImpl(context.getApplicationContext(), network);
        }

        return instance;
    }

    private PhoneNumberLookupRepositoryImpl(final Context context, final StampsHttpConnection network) {
        this.network = network;
        this.context = context;
    }

    @Override
    public void lookupPhoneNumber(String phoneNumber,
                                  final ResultListener<PhoneNumberLookup, StampsNetworkException> callback) {
        // The phone number is sent as the query parameter named phone.
        HashMap<String, String> params = new HashMap<>();

        params.put("phone", phoneNumber);
        executeLookup(callback, params);
    }

    /**
     * Accepts any parameter map for the same endpoint; a null map sends the request without query
     * parameters. The task's result or StampsNetworkException reaches callback through runTask.
     */
    public void executeLookup(
            final ResultListener<PhoneNumberLookup, StampsNetworkException> callback,
            final HashMap<String, String> params) {
        runTask(new BackgroundTask<PhoneNumberLookup>() {
            @Override
            public PhoneNumberLookup call() {
                // A new request builder is made on every run, so parameters from one lookup never
                // carry into another.
                final RequestBuilder<PhoneNumberLookup, StampsNetworkException> request = buildLookupRequest();

                if (params != null) {
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> pair = iterator.next();
                        request.addQueryParameter(pair.getKey(), pair.getValue());
                    }
                }

                // Runs inside the background task; the parsed lookup becomes the task's result.
                return network.execute(request);
            }
        }, callback);
    }

    /**
     * Every lookup is a GET to loyalties/cardnumbers, and its body is parsed by the Gson parser
     * into a PhoneNumberLookup.
     */
    private RequestBuilder<PhoneNumberLookup, StampsNetworkException> buildLookupRequest() {
        final JsonResponseReader<PhoneNumberLookup> reader =
                new JsonResponseReader<>(
                        new PhoneNumberLookupGsonParser(PhoneNumberLookup.class));

        RequestBuilder<PhoneNumberLookup, StampsNetworkException> request = network.createRequest();
        request
                .setMethod(HttpMethod.GET)
                .setPath("loyalties/cardnumbers")
                .setResponseReader(reader);
        return request;
    }
}
