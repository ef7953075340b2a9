/*
 * Contract for authenticating with credentials and a loyalty id. The resulting Authentication or a
 * StampsNetworkException is delivered to a result listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.AuthenticationCredentials;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface AuthenticationSource {

    void authenticate(AuthenticationCredentials credentials, String loyaltyId,
                      ResultListener<Authentication, StampsNetworkException> listener);
}
