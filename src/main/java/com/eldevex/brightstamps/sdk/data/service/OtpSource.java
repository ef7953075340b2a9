/*
 * Contract for a one-time code flow: startOtp is called for a medium and reports an
 * OTPStartResponse, and verifyOtp checks an OTPVerification and reports an Authentication.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPStartResponse;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPVerification;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface OtpSource {

    void startOtp(String medium, ResultListener<OTPStartResponse, StampsNetworkException> listener);

    void verifyOtp(OTPVerification otpVerification, ResultListener<Authentication, StampsNetworkException> listener);

    /**
     * These state queries describe the pending code: whether one is pending, its expiry in
     * milliseconds and its length.
     */
    boolean isOtpPending();

    long getOtpExpiryMillis();

    int getOtpLength();
}
