package com.eldevex.brightstamps.sdk;

import android.content.Context;
import android.os.ConditionVariable;

import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.network.UserAgentProvider;
import com.eldevex.brightstamps.sdk.network.error.StampsErrorAdapter;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.brightstamps.sdk.util.EncryptionException;
import com.eldevex.framework.transport.BaseClient;
import com.eldevex.framework.transport.ClientConfig;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.json.JsonResponseReader;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;

/**
 * This class contains the HTTP client used for communication with the Stamps service.
 * It wraps the core {@link com.eldevex.framework.transport.BaseClient} class with specific
 * configuration required for Stamps.
 * Includes additional functionality for executing authenticated requests, including
 * refreshing the access token using the refresh token.
 */
public class StampsClient extends BaseClient<StampsNetworkException> {

    /**
     * Starts open, so block() returns at once until a refresh closes it. Being static, it is
     * shared by every StampsClient instance.
     */
    final private static ConditionVariable tokenRefreshGate = new ConditionVariable(true);
    /**
     * Only the thread whose compareAndSet flips this from false to true performs the refresh. The
     * others wait on the gate.
     */
    final private static AtomicBoolean refreshInProgress = new AtomicBoolean(false);
    /**
     * Outcome of the most recent refresh. Waiting threads read it under its own monitor after the
     * gate opens.
     */
    private static AuthState authState = new AuthState();

    private Context context;

    private String acceptLanguage;

    // Cached User-Agent header value
    private final String userAgent;

    public StampsClient(Context context, ClientConfig config, String baseUrl) {
        super(config, baseUrl);
        this.context = context;
        this.userAgent = UserAgentProvider.buildUserAgent(context);
    }

    /**
     * Return a {@link com.eldevex.framework.transport.RequestBuilder} instance with
     * default configuration for the Stamps client, which sets the required headers
     * and other common request parameters.
     * <p/>
     * The RequestBuilder instance may be used to build a request
     * using the common client configuration.
     */
    public <T> RequestBuilder<T, StampsNetworkException> buildRequest() {
        // Append default headers on top of all requests
        final RequestBuilder<T, StampsNetworkException> builder = super.newRequest()
                .addHeader("User-Agent", userAgent)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .setConnectTimeout(10000)
                .setReadTimeout(4000)
                .setErrorAdapter(new StampsErrorAdapter(this.context));

        // The header is sent only after setAcceptLanguage has been given a non-null value.
        if (acceptLanguage != null) {
            builder.addHeader("Accept-Language", acceptLanguage);
        }

        return builder;
    }

    public void setAcceptLanguage(String locale) {
        acceptLanguage = locale;
    }

    public String getAcceptLanguage() {
        return acceptLanguage;
    }

    /**
     * Execute the supplied request as an authenticated user.
     * Adds the session token and authentication token in HTTP headers before executing,
     * and will refresh the access token using the refresh token if the access token
     * has expired.
     *
     * @param request the request to execute
     * @param session the session containing the authentication token
     *
     * @return the response of the request
     */
    @SneakyThrows
    public <T> T executeWithAuth(RequestBuilder<T, StampsNetworkException> request, com.eldevex.brightstamps.sdk.data.service.SessionStore session) {
        // Any EncryptionException is rethrown as StampsNetworkException, so callers deal with a
        // single exception type.
        try {
            request.addHeader("bright-loyalty-id", session.getSessionToken())
                    .addHeader("Authorization", "Bearer " + session.getEncryptedToken());
        } catch (EncryptionException e) {
            throw new StampsNetworkException(e);
        }

        try {
            return super.execute(request);
        } catch (StampsNetworkException e) {
            // Only an error whose code is exactly "expired_token" starts the refresh path. A null
            // code or any other code is rethrown unchanged below.
            if ((e.getCode() != null) && (e.getCode().contentEquals("expired_token"))) {
                try {
                    // Check if we have a refresh token
                    String refreshToken = session.getDecryptedToken();
                    // With a null or empty refresh token nothing can be refreshed, so the original
                    // expired_token error is rethrown.
                    if ((refreshToken == null) || (refreshToken.isEmpty())) {
                        throw e;
                    }
                } catch (EncryptionException ex) {
                    // If we couldn't decrypt the refresh token we can't do anything
                    throw e;
                }

                T response = null;

                // Only one thread should attempt to refresh the access token; it closes the gate
                // before any other thread can see the refresh in progress, so those threads block
                boolean refreshing;
                synchronized (tokenRefreshGate) {
                    refreshing = refreshInProgress.compareAndSet(false, true);
                    if (refreshing) tokenRefreshGate.close();
                }
                // The losing threads skip this branch. Because the gate was closed inside the same
                // lock that set the flag, they find it closed when they block.
                if (refreshing) {

                    // Authentication is cleared before the refresh. If the refresh throws, it
                    // stays null and waiters take the recorded error instead.
                    synchronized (authState) {
                        // Clear any cached authentication data while we're waiting for the refresh
                        authState.setAuthentication(null);

                        // Attempt to refresh the access token
                        try {
                            Authentication authentication = refreshToken(session);

                            authState.setAuthentication(authentication);

                            // The retry below carries the newly issued access token.
                            request.addHeader("Authorization", "Bearer " + authentication.getAccessToken());

                        } catch (StampsNetworkException refreshException) {
                            // Java monitors are reentrant, so locking authState again on this
                            // thread does not deadlock.
                            synchronized (authState) {
                                authState.setError(refreshException);
                            }
                            throw refreshException;
                        } finally {
                            // Runs on success and on failure alike, so waiters are always released
                            // and a later expiry can start a new refresh. The gate opens before
                            // the flag clears.
                            tokenRefreshGate.open();
                            refreshInProgress.set(false);
                        }
                    }

                    // The gate is open and we have a refreshed authentication token, so
                    // try the request again.
                    response = super.execute(request);
                } else {
                    // Wait for the refresh access token operation to complete
                    if (tokenRefreshGate.block(10000)) {
                        // Reached only when the gate opened within 10000 ms. On timeout block()
                        // returns false and the else branch rethrows.
                        synchronized (authState) {

                            // If the refresh token request succeeded, we should have a new authentication
                            // token to try again
                            if (authState.getAuthentication() != null) {
                                Authentication authentication = authState.getAuthentication();
                                request.addHeader("Authorization", "Bearer " + authentication.getAccessToken());
                            } else if (authState.getError() != null) {
                                // If the refresh failed, throw that error instead
                                throw authState.getError();
                            } else {
                                // Otherwise the refresh failed for some other reason, so just
                                // re-throw the original problem (most likely an expired_token)
                                throw e;
                            }
                        }
                        // Only one retry is made. A second failure propagates to the caller.
                        response = super.execute(request);
                    } else {
                        // If the refresh did not complete in time, just re-throw the original problem
                        throw e;
                    }
                }

                return response;
            } else {
                throw e;
            }
        }
    }

    /*
     * Refresh the access token using the refresh token
     */
    @SneakyThrows
    private Authentication refreshToken(com.eldevex.brightstamps.sdk.data.service.SessionStore session) {
        // Posts the refresh token to the refresh endpoint and saves the returned authentication in
        // the session before returning it. Decryption failures are wrapped as
        // StampsNetworkException.
        Authentication authentication;
        try {
            String refreshToken = session.getDecryptedToken();
            com.eldevex.brightstamps.sdk.data.model.domain.AuthenticationCredentials creds =
                    new com.eldevex.brightstamps.sdk.data.model.domain.AuthenticationCredentials.Builder()
                            .refreshTokenId(refreshToken)
                            .build();

            com.eldevex.brightstamps.sdk.data.adapter.AuthenticationAdapter authenticationAdapter =
                    new com.eldevex.brightstamps.sdk.data.adapter.AuthenticationAdapter(com.eldevex.brightstamps.sdk.data.model.domain.Authentication.class);

            com.eldevex.brightstamps.sdk.data.adapter.AuthenticationCredentialsAdapter credsAdapter =
                    new com.eldevex.brightstamps.sdk.data.adapter.AuthenticationCredentialsAdapter(com.eldevex.brightstamps.sdk.data.model.domain.AuthenticationCredentials.class);

            final com.eldevex.framework.transport.json.JsonResponseReader<com.eldevex.brightstamps.sdk.data.model.domain.Authentication> reader =
                    new JsonResponseReader<>(authenticationAdapter);

            final com.eldevex.framework.transport.json.JsonRequestWriter<com.eldevex.brightstamps.sdk.data.model.domain.AuthenticationCredentials> request =
                    new com.eldevex.framework.transport.json.JsonRequestWriter<>(credsAdapter, creds);

            // Starting from buildRequest() keeps the default headers, timeouts and error adapter
            // for the refresh call.
            final RequestBuilder<com.eldevex.brightstamps.sdk.data.model.domain.Authentication, StampsNetworkException> builder =
                    this.<com.eldevex.brightstamps.sdk.data.model.domain.Authentication>buildRequest()
                            .setMethod(com.eldevex.framework.transport.HttpMethod.POST)
                            .addHeader("bright-loyalty-id", session.getSessionToken())
                            .setPath("/loyalties/stamps/programs/current/token/refresh")
                            .setResponseReader(reader)
                            .setRequestWriter(request);

            authentication = super.execute(builder);

            // The new authentication is saved before it is returned, so the session holds it by
            // the time waiting threads retry.
            session.saveAuthentication(authentication);
        } catch (EncryptionException e) {
            throw new StampsNetworkException(e);
        }

        return authentication;
    }

    /*
     * Value objects for holding the results of the token refresh operations.
     */
    private static class AuthState {
        private Authentication authentication;
        private StampsNetworkException error;

        public Authentication getAuthentication() {
            return authentication;
        }

        public void setAuthentication(Authentication authentication) {
            this.authentication = authentication;
        }

        public StampsNetworkException getError() {
            return error;
        }

        public void setError(StampsNetworkException error) {
            this.error = error;
        }
    }

}
