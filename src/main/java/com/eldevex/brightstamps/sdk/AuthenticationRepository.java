/*
 * Authenticates a customer for the current stamps program's gifts. authenticate runs on a
 * background task through AsyncProvider. It serializes the credentials to JSON, POSTs them with
 * the given loyalty id in the bright-loyalty-id header, and parses the reply into an
 * Authentication. That result, or the failure, is passed to the listener. One shared instance is
 * created lazily by getInstance.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.adapter.AuthenticationAdapter;
import com.eldevex.brightstamps.sdk.data.adapter.AuthenticationCredentialsAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.AuthenticationCredentials;
import com.eldevex.brightstamps.sdk.data.service.AuthenticationSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

public class AuthenticationRepository extends AsyncProvider implements AuthenticationSource {

    /**
     * Created on the first getInstance call; later calls return it and ignore their arguments.
     */
    private static AuthenticationRepository instance;
    private final StampsClient client;
    private final Context context;

    public static AuthenticationRepository getInstance(Context context, StampsClient client) {
        if (instance == null) {
            instance = new AuthenticationRepository(context, client);
        }
        return instance;
    }

    private AuthenticationRepository(Context context, StampsClient client) {
        this.client = client;
        this.context = context;
    }

    @Override
    public void authenticate(final AuthenticationCredentials credentials,
                             final String loyaltyId,
                             final ResultListener<Authentication, StampsNetworkException>
                                     responseListener) {

        runTask(new BackgroundTask<Authentication>() {

            @Override
            public Authentication call() {

                // Two adapters are needed: one reads the Authentication response, the other writes
                // the credentials into the request body.
                AuthenticationAdapter adapter = new AuthenticationAdapter(Authentication.class);
                AuthenticationCredentialsAdapter requestAdapter =
                        new AuthenticationCredentialsAdapter(AuthenticationCredentials.class);
                ResponseReader parser =
                        new JsonResponseReader<Authentication>(adapter);

                RequestWriter requestWriter =

                        new JsonRequestWriter
                                <AuthenticationCredentials>(requestAdapter
                                , credentials);

                RequestBuilder<Authentication, StampsNetworkException>
                        request = client.buildRequest();
                // The loyalty id comes from the caller rather than from a session store, so the
                // caller decides which account is authenticated.
                request
                        .setMethod(HttpMethod.POST)
                        .addHeader("bright-loyalty-id", loyaltyId)
                        .setPath("/loyalties/stamps/programs/current/gifts/authenticate")
                        .setResponseReader(parser).
                        setRequestWriter(requestWriter);

                // Runs synchronously on the background thread. An exception thrown here ends the
                // task instead of returning a result.
                Authentication result = client.execute(request);
                return result;
            }
        }, responseListener);
    }
}
