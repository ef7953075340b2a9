/*
 * Requests and verifies one-time passwords against the stamps program's OTP endpoints, and keeps a
 * small record of request history in the USER preferences file. startOtp and verifyOtp each build
 * a POST request through the shared StampsClient and hand it to runTask as a BackgroundTask, with
 * the parsed result or a StampsNetworkException going to a ResultListener. Only a successful start
 * request updates the stored last-call time and attempt counter. isOtpPending, getOtpExpiryMillis
 * and getOtpLength read those two preference values back. One instance is shared through
 * getInstance.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.PreferencesStore;
import com.eldevex.brightstamps.sdk.data.adapter.AuthenticationAdapter;
import com.eldevex.brightstamps.sdk.data.adapter.OtpVerificationAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPStartRequest;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPStartResponse;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPVerification;
import com.eldevex.brightstamps.sdk.data.service.OtpSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.model.ValidatedJsonModel;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

public class OtpService extends AsyncProvider implements OtpSource {

    private final StampsClient api;
    private final Context context;
    private static OtpService instance;

    /**
     * Returns the single shared instance. The context and api given on the first call are kept,
     * and the arguments of any later call are ignored.
     */
    public static OtpService getInstance(Context context, StampsClient api){

        if (instance == null){
            instance = new OtpService(context, api);
        }
        return instance;
    }

    private OtpService(Context context, StampsClient api) {
        this.api = api;
        this.context = context;

    }

    @Override
    public void startOtp(final String medium, ResultListener<OTPStartResponse, StampsNetworkException> listener) {

        final OTPStartRequest body = new OTPStartRequest(medium);
        // Wraps the caller's listener so the bookkeeping runs before it hears of success. A
        // failure is passed straight through and leaves the stored time and counter untouched. The
        // listener may be null, in which case only the bookkeeping happens.
        ResultListener callback = new ResultListener<OTPStartResponse, StampsNetworkException>(){

            @Override
            public void onTaskSuccess(OTPStartResponse result) {
                onOtpStarted(result);
            }

            public void onOtpStarted(OTPStartResponse result){
                // The time is saved before the counter is bumped. Neither step changes the result
                // handed to the listener.
                saveLastCallTime();
                incrementAttemptCounter();
                if (listener != null){
                    listener.onTaskSuccess(result);
                }
            }
            @Override
            public void onTaskFailed(StampsNetworkException error) {
                onOtpFailed(error);
            }

            public void onOtpFailed(StampsNetworkException error){
                if (listener != null){
                    listener.onTaskFailed(error);
                }
            }
        };

        // runTask receives the wrapping callback rather than the caller's listener, so the
        // listener is only reached through the bookkeeping above.
        runTask(new BackgroundTask<OTPStartResponse>() {
            @Override
            public OTPStartResponse call() {
                return executeStart();
            }

            public OTPStartResponse executeStart() {

                // build data
                ResponseReader reader;
                RequestWriter writer;
                ValidatedJsonModel<OTPStartResponse> model;
                ValidatedJsonModel<OTPStartRequest> bodyModel;
                model = new ValidatedJsonModel<>(OTPStartResponse.class);
                bodyModel = new ValidatedJsonModel<>(OTPStartRequest.class);
                reader = new JsonResponseReader<>(model);
                // The body is the OTPStartRequest built from medium before the task was created,
                // serialized through a validated JSON model of the same type.
                writer = new JsonRequestWriter(bodyModel, body);

                // build request
                RequestBuilder req = api.buildRequest();
                req.setMethod(HttpMethod.POST)
                    .setPath("/loyalties/stamps/programs/current/otp/request")
                    .setResponseReader(reader)
                    .setRequestWriter(writer);

                // execute start request
                OTPStartResponse response = (OTPStartResponse) api.execute(req);
                return response;
            }
        }, callback);
    }

    @Override
    public void verifyOtp(final OTPVerification otp,ResultListener<Authentication, StampsNetworkException> listener) {

        // Unlike startOtp, the caller's listener goes to runTask directly, so verification never
        // touches the stored time or counter.
        runTask(new BackgroundTask<Authentication>() {
            @Override
            public Authentication call() {
                return executeVerify();
            }

            public Authentication executeVerify() {

                // build data
                ResponseReader reader;
                RequestWriter writer;
                AuthenticationAdapter model;
                OtpVerificationAdapter bodyModel;

                // Dedicated adapters, not plain ValidatedJsonModel instances, map the
                // Authentication response and the OTPVerification body.
                model = new AuthenticationAdapter(Authentication.class);
                bodyModel = new OtpVerificationAdapter(OTPVerification.class);
                reader = new JsonResponseReader<>(model);
                writer = new JsonRequestWriter(bodyModel, otp);

                // build request
                RequestBuilder req = api.buildRequest();
                req.setMethod(HttpMethod.POST)
                        .setPath("/loyalties/stamps/programs/current/otp/authenticate")
                        .setResponseReader(reader)
                        .setRequestWriter(writer);
                // execute verification request
                Authentication authentication = (Authentication) api.execute(req);

                return authentication;
            }
        }, listener);
    }

    /**
     * Stores the current epoch milliseconds as a string. isOtpPending and getOtpExpiryMillis parse
     * it back with Long.parseLong.
     */
    private void saveLastCallTime() {

        PreferencesStore.putString(context, PreferencesStore.PreferenceFile.USER,
                "PREFS_KEY_OTP_LAST_CALL_TIME",
                String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Adds one to the counter as read by getOtpLength, which defaults to 1 when nothing is stored.
     * The first successful start therefore writes 2, the next writes 3, and so on.
     */
    private void incrementAttemptCounter() {

        PreferencesStore.putInt(context, PreferencesStore.PreferenceFile.USER,
                "PREFS_KEY_OTP_REQUEST_ATTEMPT_COUNTER", getOtpLength()+1);
    }

    @Override
    public boolean isOtpPending() {

        // With no stored time the default "0" is parsed, so the difference is the whole current
        // epoch and the result is true. Otherwise the result is true once at least 60000 ms have
        // passed since the last successful start. For example, with a saved time of 1,000,000, a
        // current time of 1,059,999 gives 59,999 and false, while 1,060,000 gives true.
        String val = PreferencesStore.getString(context, PreferencesStore.PreferenceFile.USER,
                "PREFS_KEY_OTP_LAST_CALL_TIME","0");

        long otpMillis =  Long.parseLong(val);

        return System.currentTimeMillis() - otpMillis >= 60000;
    }

    @Override
    public long getOtpExpiryMillis() {

        // Returns the stored last-call time itself, not a computed offset. When nothing is stored,
        // the default is the current time, so the caller gets "now".
        String val = PreferencesStore.getString(context, PreferencesStore.PreferenceFile.USER,
            "PREFS_KEY_OTP_LAST_CALL_TIME", String.valueOf(System.currentTimeMillis()));

        long otpMillis =  Long.parseLong(val);
        return otpMillis;
    }

    @Override
    public int getOtpLength(){

       // Reads the counter written by incrementAttemptCounter, defaulting to 1 before any
       // successful start.
       int attempts =  PreferencesStore.getInt(context, PreferencesStore.PreferenceFile.USER,
               "PREFS_KEY_OTP_REQUEST_ATTEMPT_COUNTER", 1);
        return attempts;
    }

}
