package com.eldevex.brightstamps.sdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.eldevex.brightstamps.sdk.data.PreferencesStore;
import com.eldevex.brightstamps.sdk.data.cache.FileMemoryDataCacheManager;
import com.eldevex.brightstamps.sdk.data.model.domain.AnalyticsBI;
import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.AuthenticationCredentials;
import com.eldevex.brightstamps.sdk.data.model.domain.Balance;
import com.eldevex.brightstamps.sdk.data.model.domain.Bso;
import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;
import com.eldevex.brightstamps.sdk.data.model.domain.Content;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;
import com.eldevex.brightstamps.sdk.data.model.domain.Contents;
import com.eldevex.brightstamps.sdk.data.model.domain.CurrentProgram;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqData;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqSection;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingData;
import com.eldevex.brightstamps.sdk.data.model.domain.LeaderboardData;
import com.eldevex.brightstamps.sdk.data.model.domain.Medium;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPStartResponse;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPVerification;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.data.model.domain.PushActionType;
import com.eldevex.brightstamps.sdk.data.model.domain.PushData;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.brightstamps.sdk.data.model.domain.RewardsList;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;
import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;
import com.eldevex.brightstamps.sdk.data.service.AnalyticsSource;
import com.eldevex.brightstamps.sdk.data.service.AuthenticationSource;
import com.eldevex.brightstamps.sdk.data.service.BalanceSource;
import com.eldevex.brightstamps.sdk.data.service.BsosListSource;
import com.eldevex.brightstamps.sdk.data.service.ContentSource;
import com.eldevex.brightstamps.sdk.data.service.ContentsSource;
import com.eldevex.brightstamps.sdk.data.service.CurrentProgramSource;
import com.eldevex.brightstamps.sdk.data.service.FaqSource;
import com.eldevex.brightstamps.sdk.data.service.GiftingSource;
import com.eldevex.brightstamps.sdk.data.service.LeaderboardSource;
import com.eldevex.brightstamps.sdk.data.service.OtpSource;
import com.eldevex.brightstamps.sdk.data.service.ParticipationSource;
import com.eldevex.brightstamps.sdk.data.service.PushSource;
import com.eldevex.brightstamps.sdk.data.service.RewardsSource;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.data.service.StampsSource;
import com.eldevex.brightstamps.sdk.data.service.TransactionSource;
import com.eldevex.brightstamps.sdk.data.service.UriSource;
import com.eldevex.brightstamps.sdk.filter.LevelFilter;
import com.eldevex.brightstamps.sdk.listener.ResponseListener;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.brightstamps.sdk.util.EncryptionException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.transport.ClientConfig;
import com.eldevex.framework.log.LogLevel;
import com.eldevex.framework.log.Logger;

import java.util.List;

/**
 * Main entry point for StampsSdk. Provides access to the basic building blocks and configuration.
 * Manages the user's application states like login, authentication and change of language.
 */
public class StampsSdk {
    private static final String TAG = "StampsSdk";

    private static StampsSdk instance;

    private StampsClient httpConnectionService;
    private Context context;
    private String languageId;
    private String baseHost;
    private LogLevel logLevel;
    private ClientConfig schema;

    private boolean autoSaveCardNumber;
    private FileMemoryDataCacheManager fileMemoryDataCacheManager;
    private boolean authenticationEnabled;

    /**
     * Initialize the StampsSDK instance.
     *
     * @param config
     */
    public static void init(Configuration config) {
        // The instance must be assigned first: configureAnalyticsBI(), configurePushNotification()
        // and logout() all go through getInstance(), which throws while the field is null.
        StampsSdk.instance = new StampsSdk(config);
        StampsSdk.getInstance().configureAnalyticsBI();
        StampsSdk.getInstance().configurePushNotification();

        // The flag is read before it is overwritten below, so it still holds the value from the
        // previous init. On a fresh install it reads false, so starting with autoSaveCardNumber
        // enabled logs out even when no session exists.
        boolean currentState = PreferencesStore.getBoolean(config.context, PreferencesStore.PreferenceFile.USER, "PREFS_KEY_AUTO_SAVE_CARD_NUMBER", false);
        if (currentState != StampsSdk.getInstance().isAutoSaveCardNumber()) {
            // Only a change from off to on forces a logout. login() is the only place that calls
            // saveSecret, so a session started while auto-save was off has no stored card number.
            // authenticate(), requestOTP(), verifyOTP() and getCardNumber() would throw for that
            // session. Turning auto-save off keeps the session.
            if (StampsSdk.getInstance().isAutoSaveCardNumber()) {
                StampsSdk.getInstance().logout();
            }
        }
        // The current setting is always written back, so the comparison above fires only once per
        // change and not on every start.
        PreferencesStore.putBoolean(config.context, PreferencesStore.PreferenceFile.USER, "PREFS_KEY_AUTO_SAVE_CARD_NUMBER", StampsSdk.getInstance().isAutoSaveCardNumber());
    }

    private StampsSdk(Configuration config) {
        this.context = config.context.getApplicationContext();
        this.baseHost = config.baseHost;

        // When context is null or baseHost is empty, none of the fields below are set.
        // httpConnectionService, the cache and the flags stay null or false.
        if (config.context != null && !TextUtils.isEmpty(config.baseHost)) {
            // The comparison lowercases only the configured value. Any schema string that does not
            // match HTTPS_PRIVATE's text, in whatever case, selects HTTP_PUBLIC.
            if (ClientConfig.HTTPS_PRIVATE.toString().equals(config.schema.toLowerCase())) {
                this.schema = ClientConfig.HTTPS_PRIVATE;
            } else {
                this.schema = ClientConfig.HTTP_PUBLIC;
            }
            // An empty or null language falls back to en-us, which is also sent as the initial
            // Accept-Language header.
            this.languageId = TextUtils.isEmpty(config.languageId) ? "en-us" : config.languageId;
            // A null log level becomes NO_LOG, so logging is silent unless a level is configured.
            this.logLevel = config.logLevel == null ? LogLevel.NO_LOG : config.logLevel;
            // This installs a process-wide log handler, so the level applies to every Logger call
            // and not only to this instance.
            Logger.setHandler(new LevelFilter(this.logLevel));
            this.httpConnectionService = new StampsClient(context, this.schema, this.baseHost);
            this.httpConnectionService.setAcceptLanguage(this.languageId);
            this.fileMemoryDataCacheManager = new FileMemoryDataCacheManager<>(context);
            this.autoSaveCardNumber = config.autoSaveCardNumber;
            this.authenticationEnabled = config.authenticationEnabled;
        }
    }

    /**
     * Returns the initialized StampsSDK instance.
     *
     * @return StampsSDK instance
     */
    public static StampsSdk getInstance() {
        if (null == StampsSdk.instance) {
            throw new StampsSdkNotInitializedRuntimeException("StampsSdk not initialized");
        }
        return StampsSdk.instance;
    }

    /**
     * Clears the singleton instance.
     */
    public static void clearInstance() {
        // After this, getInstance() and every call that relies on it throw until init() runs
        // again.
        StampsSdk.instance = null;
        System.gc();
    }

    /**
     * Allows changing the default languageID set in the configuration object.
     *
     * @param languageId defined using a locale representation (i.e.: en-us)
     */
    public void changeLanguage(String languageId) {
        Logger.debug(TAG, "changeLanguage() called with: languageId = [" + languageId + "]");
        // An unchanged language is a no-op, so the cache is not cleared needlessly. Any change
        // clears cached responses, which were fetched with the previous Accept-Language header.
        if (this.languageId == null || !this.languageId.equals(languageId)) {
            this.languageId = languageId;
            this.httpConnectionService.setAcceptLanguage(languageId);
            fileMemoryDataCacheManager.clear();

            // After a language change, a push UPDATE is sent with no push data and no listener, so
            // its outcome is not reported.
            getPushNotificationDao().sendPushAction(PushActionType.UPDATE, null, null);
        }
    }

    /**
     * Allows to retrieve the languageId.
     *
     * @return languageId.
     */
    public String getLanguage() {
        return languageId;
    }

    /**
     * Allows to define a base host for the server.
     * By changing the base host, the internal cache of data will be erased.
     *
     * @param baseHost represents the base endpoint
     */
    public void setBaseHost(String baseHost) {
        Logger.debug(TAG, "setBaseHost() called with: baseHost = [" + baseHost + "]");
        this.baseHost = baseHost;
        this.httpConnectionService.setBaseHost(baseHost);
        // The cache is cleared on every call, even when the same host is set again, because cached
        // responses belong to the host they were fetched from.
        fileMemoryDataCacheManager.clear();
    }

    /**
     * Retrieve the baseHost configured previously.
     *
     * @return the configured base host.
     */
    public String getBaseHost() {
        return this.baseHost;
    }

    /**
     * Return the autoSave state.
     *
     * @return true or false for the card number auto-persistence.
     */
    public boolean isAutoSaveCardNumber() {
        return autoSaveCardNumber;
    }

    /**
     * If the authentication is enabled, the SDK users should be authenticated.
     *
     * @return the status for the authentication mode
     */
    public boolean isAuthenticationEnabled() {
        return authenticationEnabled;
    }

    private void configureAnalyticsBI() {
        AnalyticsSource analyticsBIDao = StampsSdk.getInstance().getAnalyticsBIDao();
        // Device registration is attempted only when the analytics source reports it is not
        // enabled. flush() below runs on every init either way.
        if (!analyticsBIDao.isEnabled()) {
            trackFirstStart();
        }
        //try to flush elements from the storage
        analyticsBIDao.flush();
    }

    private void configurePushNotification() {
        // Stored push data is cleared on every init, so getPushNotificationId() returns null until
        // registerForPushNotification() or updateForPushNotification() is called again.
        StampsSdk.getInstance().getPushNotificationDao().clearPushData();
    }

    private void trackFirstStart() {
        boolean installationTracked = PreferencesStore.getBoolean(context, PreferencesStore.PreferenceFile.USER, "PREFS_INSTALLATION_TRACKED", false);
        // The flag is set only in onTaskSuccess. A failed registration is therefore retried on the
        // next init until one succeeds.
        if (!installationTracked) {
            StampsSdk.getInstance().getAnalyticsBIDao().sendAnalytics(AnalyticsBI.AnalyticType.DEVICE_REGISTRATION, new ResultListener<Void, StampsNetworkException>() {
                @Override
                public void onTaskSuccess(Void nothing) {
                    PreferencesStore.putBoolean(context, PreferencesStore.PreferenceFile.USER, "PREFS_INSTALLATION_TRACKED", true);
                }

                @Override
                public void onTaskFailed(StampsNetworkException error) {
                    // fail quietly, nothing todo
                }
            });
        }
    }

    /**
     * Retrieve the user balance (stamps and points). It is mandatory to be in the Login state.
     * (Refer to the login method).
     *
     * @param balanceListener a response listener for the data
     */
    public void getBalance(final ResponseListener<Balance> balanceListener) {
        Logger.debug(TAG, "getBalance() called ");
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state required to get the balance");
        }
        getBalanceDao().fetchBalance(new ResultListener<Balance, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(Balance balance) {
                if (balanceListener != null) {
                    balanceListener.onSuccess(balance);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (balanceListener != null) {
                    balanceListener.onFailure(error, null);
                }
            }

        });
    }

    /**
     * Provides information about the current programme.
     * There is no need to be in the Login state to be able to call this method.
     *
     * @param currentProgramListener a response listener for the data
     */
    public void getCurrentProgram(final ResponseListener<CurrentProgram> currentProgramListener) {
        Logger.debug(TAG, "getCurrentProgram() called");
        getCurrentProgramDao().fetchCurrentProgram(new ResultListener<CurrentProgram, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(CurrentProgram currentProgram) {
                if (currentProgram != null && currentProgramListener != null) {
                    currentProgramListener.onSuccess(currentProgram);
                }

            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (currentProgramListener != null) {
                    // On failure the error may carry previously cached data. It is passed as the
                    // second argument so callers can show stale content. null means nothing was
                    // available.
                    currentProgramListener.onFailure(error, error.getFallbackData() != null
                            ? (CurrentProgram) error.getFallbackData() : null);
                }
            }

        });
    }

    /**
     * Starts the login process, this is needed to be in the login state to use the essential and
     * authentication features. If the autoSave card number is enabled
     * according to the sdk configuration, the card number used for login will be stored in an encrypted way.
     *
     * @param loyaltyMedium     the loyalty card number
     * @param participationListener a response listener for the data
     */
    public void login(final String loyaltyMedium, final ResponseListener<Participation> participationListener) {
        Logger.debug(TAG, "login() called with: loyaltyMedium = [" + loyaltyMedium + "]");

        getParticipationDao().fetchParticipation(loyaltyMedium, new ResultListener<Participation, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(Participation participation) {
                // The participation is saved before the card number is encrypted. If saveSecret
                // fails, isLoggedIn() already returns true while the listener receives a failure.
                // The LOGIN analytics and push action are then skipped.
                StampsSdk.this.getCredentialsDao().saveParticipation(participation);

                if (StampsSdk.this.isAutoSaveCardNumber()) {
                    try {
                        StampsSdk.this.getCredentialsDao().saveSecret(loyaltyMedium);
                    } catch (EncryptionException e) {
                        if (participationListener != null) {
                            participationListener.onFailure(new StampsNetworkException(e), null);
                        }
                        return;
                    }
                }
                // Analytics and the push action are sent with no listener, so login success does
                // not wait for them or depend on them.
                StampsSdk.this.getAnalyticsBIDao().sendAnalytics(AnalyticsBI.AnalyticType.LOGIN, null);
                StampsSdk.this.getPushNotificationDao().sendPushAction(PushActionType.LOGIN, null, null);
                if (participationListener != null) {
                    participationListener.onSuccess(participation);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (participationListener != null) {
                    participationListener.onFailure(error, null);
                }
            }


        });
    }

    /**
     * Method to exit the SDK and just clean the Login credentials and deregister the push notifications.
     */
    public void logout() {
        Logger.debug(TAG, "logout() called");
        // Only the session is cleared. Cached data and user preferences remain until
        // clearCachedData() or clearUserData() is called.
        getCredentialsDao().clearSession();
        getPushNotificationDao().sendPushAction(PushActionType.LOGOUT, null, null);
    }

    /**
     * Start the authentication flow using the stored card number and the given password.
     *
     * @param password         the secret used to verify the identity
     * @param responseListener a response listener for the data
     */
    public void authenticate(String password, final ResponseListener<Authentication> responseListener) {
        Logger.debug(TAG, "authenticate() called");
        // Precondition violations throw synchronously from the calling thread. Only request and
        // encryption failures are delivered through the listener.
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state is required for authentication");
        }

        if (!isAutoSaveCardNumber()) {
            throw new StampsSdkCardNumberNotStoredRuntimeException("The card number must be stored for authentication");
        }

        // An EncryptionException while reading the stored card number reaches the listener wrapped
        // in a StampsNetworkException. No network call is made in that case.
        try {
            getCredentialsDao().getEncryptedPin();
            // The user name sent for authentication is the value returned by getEncryptedPin(),
            // not the loyaltyMedium string passed to login().
            AuthenticationCredentials credentials = new AuthenticationCredentials.Builder().userName(getCredentialsDao().getEncryptedPin()).password(password).build();

            getAuthenticationDao().authenticate(credentials, getCredentialsDao().getSessionToken(),
                    new ResultListener<Authentication, StampsNetworkException>() {
                        @Override
                        public void onTaskSuccess(Authentication authentication) {
                            // A failure to persist the authentication is reported as a failure
                            // even though the server accepted the credentials, so the listener
                            // never sees success without a stored session.
                            try {
                                StampsSdk.this.getCredentialsDao().saveAuthentication(authentication);
                            } catch (EncryptionException e) {
                                if (responseListener != null) {
                                    responseListener.onFailure(new StampsNetworkException(e), null);
                                }
                                return;
                            }
                            if (responseListener != null) {
                                responseListener.onSuccess(authentication);
                            }
                        }

                        @Override
                        public void onTaskFailed(StampsNetworkException error) {
                            if (responseListener != null) {
                                responseListener.onFailure(error, null);
                            }
                        }

                    });
        } catch (EncryptionException e) {
            if (responseListener != null) {
                responseListener.onFailure(new StampsNetworkException(e), null);
            }
        }
    }

    /**
     * It will try to send a otp to the user.
     *
     * @param responseListener
     */
    public void requestOTP(final ResponseListener<OTPStartResponse> responseListener) {
        Logger.debug(TAG, "requestOTP() called");
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state is required for authentication");
        }

        if (!isAutoSaveCardNumber()) {
            throw new StampsSdkCardNumberNotStoredRuntimeException("The card number must be stored for authentication");
        }

        final OtpSource otpAuthenticationDao = getOtpAuthenticationDao();

        // A request is sent only while isOtpPending() is true. This is the same condition reported
        // by canMakeRequestOTPCall().
        if (otpAuthenticationDao.isOtpPending()) {
            try {
                otpAuthenticationDao.startOtp(getCredentialsDao().getEncryptedPin(), new ResultListener<OTPStartResponse, StampsNetworkException>() {
                    @Override
                    public void onTaskSuccess(OTPStartResponse otpStartResponse) {
                        // verifyOTP() builds its OTPVerification from the device id stored here. A
                        // verification without a prior successful requestOTP() uses whatever
                        // getDeviceId() currently returns.
                        StampsSdk.this.getCredentialsDao().setDeviceId(otpStartResponse.getMediumId());
                        if (responseListener != null) {
                            responseListener.onSuccess(otpStartResponse);
                        }
                    }

                    @Override
                    public void onTaskFailed(StampsNetworkException error) {
                        if (responseListener != null) {
                            responseListener.onFailure(error, null);
                        }
                    }

                });
            } catch (EncryptionException e) {
                if (responseListener != null) {
                    responseListener.onFailure(new StampsNetworkException(e), null);
                }
            }
        }
    }

    /**
     * Check if it is possible to make a new call to the OTP request.
     *
     * @return true  if it is possible to make a new call
     *         false otherwise
     */
    public boolean canMakeRequestOTPCall() {
        return getOtpAuthenticationDao().isOtpPending();
    }

    /**
     * Returns the time information of the last OTP request call.
     *
     * @return time in millis
     */
    public long getLastTimeCall() {
        return getOtpAuthenticationDao().getOtpExpiryMillis();
    }

    /**
     * The number of OTP request attempts.
     *
     * @return the attempts counter.
     */
    public int getOTPRequestAttemptsCounter() {
        return getOtpAuthenticationDao().getOtpLength();
    }

    /**
     * Submits the OTP code to the backend in order to get the authentication in exchange.
     *
     * @param otpCode
     * @param responseListener
     */
    public void verifyOTP(String otpCode, final ResponseListener<Authentication> responseListener) {
        Logger.debug(TAG, "verifyOTP() called");
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state is required for authentication");
        }

        if (!isAutoSaveCardNumber()) {
            throw new StampsSdkCardNumberNotStoredRuntimeException("The card number must be stored for authentication");
        }

        // The device id comes from the mediumId saved by requestOTP() on success.
        String deviceId = getCredentialsDao().getDeviceId();
        OTPVerification verification = new OTPVerification(deviceId, otpCode);
        getOtpAuthenticationDao().verifyOtp(verification, new ResultListener<Authentication, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(Authentication authentication) {
                try {
                    StampsSdk.this.getCredentialsDao().saveAuthentication(authentication);
                } catch (EncryptionException e) {
                    if (responseListener != null) {
                        responseListener.onFailure(new StampsNetworkException(e), null);
                    }
                    return;
                }
                if (responseListener != null) {
                    responseListener.onSuccess(authentication);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (responseListener != null) {
                    responseListener.onFailure(error, null);
                }
            }

        });
    }

    /**
     * Method to remove the local session secret and de authenticate the user from the SDK.
     */
    public void deAuthenticate() {
        Logger.debug(TAG, "deAuthenticate() called");
        // Only the authentication part of the session is reset here. Unlike logout(), no push
        // action is sent.
        getCredentialsDao().resetSession();
    }

    /**
     * Returns the stated of the current session related to the local credentials for authentication.
     *
     * @return true if the user is already authenticated or authentication is disabled,
     *         false if isn't authenticated.
     */
    public boolean isAuthenticated() {
        Logger.debug(TAG, "isAuthenticated() called");
        // With authentication disabled every session counts as authenticated. The gifting methods
        // also check isAuthenticationEnabled() themselves before requiring it.
        if (!this.isAuthenticationEnabled()) {
            return true;
        }
        return getCredentialsDao().hasAuthentication();
    }

    /**
     * Returns the Login state, which is mandatory to use the authentication module.
     *
     * @return true if the user is already logged,
     *         false if isn't logged
     */
    public boolean isLoggedIn() {
        Logger.debug(TAG, "isLoggedIn() called");
        return getCredentialsDao().isParticipating();
    }

    /**
     * Provides the sessionToken of the stored session.
     *
     * @return sessionToken stored, or an empty string.
     */
    public String getIdentity() {
        Logger.debug(TAG, "getIdentity() called");
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state required to get the identity");
        }
        final SessionStore userSessionStore = getCredentialsDao();
        // isLoggedIn() above already requires participation, so the token is returned here unless
        // the session changes between the two calls.
        return userSessionStore.isParticipating() ? userSessionStore.getSessionToken() : "";
    }

    /**
     * Return the stored card number of the user, if isAutoSaveCardNumber is active.
     *
     * @return a string with the user card number.
     */
    public String getCardNumber() throws EncryptionException {
        Logger.debug(TAG, "getCardNumber() called");
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state is required for authentication");
        }

        if (!isAutoSaveCardNumber()) {
            throw new StampsSdkCardNumberNotStoredRuntimeException("The card number must be stored for authentication");
        }

        // Unlike the listener-based methods, an EncryptionException from reading the stored card
        // number propagates to the caller.
        return getCredentialsDao().getEncryptedPin();
    }

    /**
     * Return the card number for a given loyalty number (as medium).
     *
     * @param loyaltyMedium
     * @param responseListener
     */
    public void getCardNumber(String loyaltyMedium, final ResponseListener<String> responseListener) {
        getParticipationDao().fetchMedium(loyaltyMedium, new ResultListener<Medium, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(Medium medium) {
                if (responseListener != null) {
                    responseListener.onSuccess(medium.getMedium());
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (responseListener != null) {
                    responseListener.onFailure(error, null);
                }
            }
        });
    }

    /**
     * Return the content pages available to the user.
     *
     * @param contentsListener a response listener for the data
     */
    public void listContentPages(final ResponseListener<Contents> contentsListener) {
        Logger.debug(TAG, "listContentPages() called");
        getContentsDao().fetchContents(new ResultListener<Contents, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(Contents contents) {
                if (contentsListener != null) {
                    contentsListener.onSuccess(contents);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (contentsListener != null) {
                    contentsListener.onFailure(error, error.getFallbackData() != null
                            ? (Contents) error.getFallbackData() : null);
                }
            }

        });
    }

    /**
     * Will deliver the whole page content related to the requested content page.
     *
     * @param page
     * @param contentPageListener a response listener for the data
     */
    public void getContentPage(ContentPage page, final ResponseListener<Content> contentPageListener) {
        Logger.debug(TAG, "getContentPage() called with: page = [" + page + "]");
        getContentPageDao().fetchContent(page.getPage(context), new ResultListener<Content, StampsNetworkException>() {

            @Override
            public void onTaskSuccess(Content content) {
                if (contentPageListener != null) {
                    contentPageListener.onSuccess(content);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (contentPageListener != null) {
                    contentPageListener.onFailure(error, error.getFallbackData() != null
                            ? (Content) error.getFallbackData() : null);
                }
            }

        });
    }

    /**
     * Delivers the FAQ sections.
     *
     * @param faqListener a response listener for the data
     */
    public void getFaq(final ResponseListener<List<FaqSection>> faqListener) {
        Logger.debug(TAG, "getFaq() called");
        getFaqDao().fetchFaq(new ResultListener<FaqData, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(FaqData faqData) {
                if (faqListener != null) {
                    faqListener.onSuccess(faqData.getSections());
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (faqListener != null) {
                    // Fallback data is cached FaqData, and only its sections are handed to the
                    // listener, matching the success type.
                    faqListener.onFailure(error, error.getFallbackData() != null
                            ? ((FaqData) error.getFallbackData()).getSections() : null);
                }
            }

        });
    }

    /**
     * List all the different bonus offers related to the current user.
     *
     * @param listener a response listener for the data
     */
    public void listBonusOffers(ResponseListener<List<Bso>> listener) {
        Logger.debug(TAG, "listBonusOffers() called");
        listBonusOffers(listener, false);
    }

    /**
     * List all the different bonus offers related to the current user.
     *
     * @param bsoListener a response listener for the data
     * @param previewMode whether the preview version of the offers is requested
     */
    public void listBonusOffers(final ResponseListener<List<Bso>> bsoListener, boolean previewMode) {
        Logger.debug(TAG, "listBonusOffers() called with: preview = [" + previewMode + "]");
        // previewMode is passed through to the source. The one-argument overload always requests
        // the non-preview list.
        getBsosDao().fetchBsosList(new ResultListener<BsosList, StampsNetworkException>() {

            @Override
            public void onTaskSuccess(BsosList bsosList) {
                if (bsoListener != null) {
                    bsoListener.onSuccess(bsosList.getBsos());
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (bsoListener != null) {
                    // The fallback is unwrapped to its list of offers, matching the type given on
                    // success.
                    bsoListener.onFailure(error, error.getFallbackData() != null
                            ? ((BsosList) error.getFallbackData()).getBsos() : null);
                }
            }

        }, previewMode);
    }

    /**
     * List the different rewards.
     *
     * @param rewardsListener a response listener for the data
     */
    public void listRewards(final ResponseListener<List<Reward>> rewardsListener) {
        Logger.debug(TAG, "listRewards() called");
        getRewardsDao().fetchRewards(new ResultListener<RewardsList, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(RewardsList rewardsList) {
                if (rewardsListener != null) {
                    rewardsListener.onSuccess(rewardsList.getRewards());
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (rewardsListener != null) {
                    // The fallback is unwrapped to its list of rewards, matching the type given on
                    // success.
                    rewardsListener.onFailure(error, error.getFallbackData() != null
                            ? ((RewardsList) error.getFallbackData()).getRewards() : null);
                }

            }

        });
    }

    /**
     * Collect the transactions of the user history.
     */
    public void listTransactionHistory(int limit, int offset, final ResponseListener<List<Transaction>> transactionsListener) {
        Logger.debug(TAG, "listTransactionHistory() called with: limit = [" + limit + "], offset = [" + offset + "]");
        getTransactionHistoryDao().fetchTransactions(limit, offset, new ResultListener<List<Transaction>, StampsNetworkException>() {

            @Override
            public void onTaskSuccess(List<Transaction> transactions) {
                if (transactionsListener != null) {
                    transactionsListener.onSuccess(transactions);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (transactionsListener != null) {
                    // Transaction history is fetched without a file cache, so failures never carry
                    // fallback data.
                    transactionsListener.onFailure(error, null);
                }
            }

        });
    }

    /**
     * Returns the full stamps data.
     *
     * @param listener         a response listener for the data
     */
    public void getFullData(final ResponseListener<StampsData> listener) {
        Logger.debug(TAG, "getFullData() called");
        getFullData(listener, false);
    }

    /**
     * Returns the full stamps data.
     *
     * @param stampsDataListener a response listener for the data
     * @param previewMode whether the preview version of the data is requested
     */
    public void getFullData(final ResponseListener<StampsData> stampsDataListener, boolean previewMode) {
        Logger.debug(TAG, "getFullData() called with: preview = [" + previewMode + "]");
        // previewMode is passed through to the source. getFullData(listener) always uses false.
        getStampsDataDao().fetchStamps(new ResultListener<StampsData, StampsNetworkException>() {

            @Override
            public void onTaskSuccess(StampsData data) {
                if (stampsDataListener != null) {
                    stampsDataListener.onSuccess(data);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (stampsDataListener != null) {
                    stampsDataListener.onFailure(error, error.getFallbackData() != null
                            ? (StampsData) error.getFallbackData() : null);
                }
            }

        }, previewMode);
    }

    /**
     * Register the Device in the Push Channel.
     *
     * @param pushData PushData to register
     */
    public void registerForPushNotification(PushData pushData, final ResponseListener<Void> listener) {
        Logger.debug(TAG, "registerForPushNotification() called with: pushData = [" + pushData + "]");
        PushSource pushNotificationDao = getPushNotificationDao();
        // The caller's PushData object is modified: its action is overwritten with REGISTRATION
        // before it is sent.
        pushData.setAction(PushActionType.REGISTRATION);
        pushNotificationDao.sendPushAction(pushData.getAction(), pushData, listener);
    }

    /**
     * Update push notification data.
     *
     * @param pushData
     * @param listener
     */
    public void updateForPushNotification(PushData pushData, final ResponseListener<Void> listener) {
        Logger.debug(TAG, "updateForPushNotification() called with: pushData = [" + pushData + "]");
        PushSource pushNotificationDao = getPushNotificationDao();
        // The caller's PushData object is modified: its action is overwritten with UPDATE before
        // it is sent.
        pushData.setAction(PushActionType.UPDATE);
        pushNotificationDao.sendPushAction(pushData.getAction(), pushData, listener);
    }

    /**
     * Allow to opt-in or opt-out from the push notification list.
     *
     * @param enabled  true to opt in, false to opt out
     * @param listener the response of the request.
     */
    public void updatePushNotificationStatus(boolean enabled, ResponseListener<Void> listener) {
        Logger.debug(TAG, "updatePushNotificationStatus() called with: status = [" + enabled + "]");
        PushSource pushNotificationDao = getPushNotificationDao();
        // Opt-in and opt-out send no push data, only the action type.
        pushNotificationDao.sendPushAction(enabled ? PushActionType.OPTIN : PushActionType.OPTOUT, null, listener);
    }

    /**
     * Get the current status for the push notification master switch.
     *
     * @return true if the user has opt-in on the push channel,
     *         false the user opted out.
     */
    public boolean isPushNotificationEnabled() {
        Logger.debug(TAG, "isPushNotificationEnabled() called");
        return getPushNotificationDao().isPushEnabled();
    }

    /**
     * Provides the push notification ID.
     *
     * @return a valid PushNotificationId or null if none is available
     */
    public String getPushNotificationId() {
        Logger.debug(TAG, "getPushNotificationId() called");
        PushSource pushNotificationDao = getPushNotificationDao();
        // An empty notification id is reported as null, so callers need only one check.
        return pushNotificationDao.getPushData() != null &&
                pushNotificationDao.getPushData().getNotificationId() != null &&
                !pushNotificationDao.getPushData().getNotificationId().isEmpty()
                ? pushNotificationDao.getPushData().getNotificationId() : null;
    }

    /**
     * Fetch the maximum number of gift-able stamps for a user on the Gifting feature.
     *
     * @param responseListener
     */
    public void getMaxGiftableStamps(final ResponseListener<Integer> responseListener) {
        Logger.debug(TAG, "getMaxGiftableStamps() called");
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state required to use gifting features");
        }

        // Gifting requires authentication only when it is enabled in the configuration. A
        // logged-in user always passes this check when authentication is disabled.
        if (isAuthenticationEnabled() && !isAuthenticated()) {
            throw new StampsSdkNotAuthenticatedRuntimeException("Authentication is needed for gifting");
        }

        getGiftingDao().fetchGiftingData(getCredentialsDao(), new ResultListener<GiftingData, StampsNetworkException>() {


            @Override
            public void onTaskSuccess(GiftingData data) {
                if (responseListener != null) {
                    responseListener.onSuccess(data.getMaxGiftable());
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (responseListener != null) {
                    responseListener.onFailure(error, null);
                }
            }

        });
    }

    /**
     * Generates a gifting code for the given amount of stamps.
     *
     * @param value    the amount of stamps
     * @param responseListener
     */
    public void createGiftingCode(int value, final ResponseListener<GiftingCode> responseListener) {
        Logger.debug(TAG, "createGiftingCode() called with: stampsAmount = [" + value + "]");
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state required to use gifting features");
        }

        if (isAuthenticationEnabled() && !isAuthenticated()) {
            throw new StampsSdkNotAuthenticatedRuntimeException("Authentication is needed for gifting");
        }

        getGiftingDao().createGiftingCode(value, getCredentialsDao(), new ResultListener<GiftingCode, StampsNetworkException>() {


            @Override
            public void onTaskSuccess(GiftingCode giftingCode) {
                if (responseListener != null) {
                    responseListener.onSuccess(giftingCode);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (responseListener != null) {
                    responseListener.onFailure(error, null);
                }
            }

        });
    }

    /**
     * Retrieve the list of generated gifting codes.
     *
     * @param responseListener
     */
    public void listGiftingHistory(final ResponseListener<List<GiftingCode>> responseListener) {
        Logger.debug(TAG, "listGiftingHistory() called");
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state required to use gifting features");
        }

        if (isAuthenticationEnabled() && !isAuthenticated()) {
            throw new StampsSdkNotAuthenticatedRuntimeException("Authentication is needed for gifting");
        }

        getGiftingDao().fetchGiftingHistory(getCredentialsDao(), new ResultListener<List<GiftingCode>, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(List<GiftingCode> giftingCodes) {
                if (responseListener != null) {
                    responseListener.onSuccess(giftingCodes);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (responseListener != null) {
                    responseListener.onFailure(error, null);
                }
            }

        });
    }

    /**
     * Using a code, the user could get the stamps donated by other user.
     *
     * @param code     the value received by a donator
     * @param responseListener
     */
    public void redeemGift(String code, final ResponseListener<GiftingCode> responseListener) {
        Logger.debug(TAG, "redeemGift() called with: code = [" + code + "]");
        // Unlike the other gifting calls, redeeming a code requires only the login state and no
        // authentication.
        if (!isLoggedIn()) {
            throw new StampsSdkLogoutStateRuntimeException("Login state required to use gifting features");
        }

        getGiftingDao().redeemGiftingCode(code, getCredentialsDao(), new ResultListener<GiftingCode, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(GiftingCode giftingCode) {
                if (responseListener != null) {
                    responseListener.onSuccess(giftingCode);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                if (responseListener != null) {
                    responseListener.onFailure(error, null);
                }
            }

        });
    }

    /**
     * Retrieves the leaderboard data with the collected stamps.
     *
     * @param responseListener a response listener for the data
     */
    public void getCollectedStamps(final ResponseListener<LeaderboardData> responseListener) {
        getLeaderboardDao().fetchLeaderboard(new ResultListener<LeaderboardData, StampsNetworkException>() {
            @Override
            public void onTaskSuccess(LeaderboardData data) {
                responseListener.onSuccess(data);
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                responseListener.onFailure(error, null);
            }

        });
    }

    private ParticipationSource getParticipationDao() {
        return ParticipationService.getInstance(context, httpConnectionService);
    }

    private CurrentProgramSource getCurrentProgramDao() {
        return CurrentProgramCache.getInstance(context, httpConnectionService, getCredentialsDao(), fileMemoryDataCacheManager);
    }

    private BalanceSource getBalanceDao() {
        return BalanceRepository.getInstance(context, httpConnectionService, getCredentialsDao());
    }

    private BsosListSource getBsosDao() {
        return BsosRepository.getInstance(context, httpConnectionService, getCredentialsDao(), fileMemoryDataCacheManager);
    }

    private ContentsSource getContentsDao() {
        return ContentsRepository.getInstance(context, httpConnectionService, getCredentialsDao(), fileMemoryDataCacheManager);
    }

    private ContentSource getContentPageDao() {
        return ContentRepository.getInstance(context, httpConnectionService, getCredentialsDao(), fileMemoryDataCacheManager);
    }

    private FaqSource getFaqDao() {
        return FaqCache.getInstance(context, httpConnectionService, getCredentialsDao(), fileMemoryDataCacheManager);
    }

    private RewardsSource getRewardsDao() {
        return RewardsService.getInstance(context, httpConnectionService, getCredentialsDao(), fileMemoryDataCacheManager);
    }

    /**
     * Every data source receives the session store through this getter, so all of them read the
     * same login and authentication state.
     */
    private SessionStore getCredentialsDao() {
        return UserSessionStore.getInstance(context);
    }

    private TransactionSource getTransactionHistoryDao() {
        return TransactionsCache.getInstance(context, httpConnectionService, getCredentialsDao());
    }

    private StampsSource getStampsDataDao() {
        return StampsDataCache.getInstance(context, httpConnectionService, getCredentialsDao(), fileMemoryDataCacheManager);
    }

    private AnalyticsSource getAnalyticsBIDao() {
        return AnalyticsReporter.getInstance(context, httpConnectionService, getCredentialsDao());
    }

    private PushSource getPushNotificationDao() {
        return PushNotificationManager.getInstance(context, httpConnectionService, getCredentialsDao());
    }

    private GiftingSource getGiftingDao() {
        // Gifting, authentication and OTP sources do not receive the session store here. The
        // gifting calls pass it with each request instead.
        return GiftingRepository.getInstance(context, httpConnectionService);
    }

    private AuthenticationSource getAuthenticationDao() {
        return AuthenticationRepository.getInstance(context, httpConnectionService);
    }

    private OtpSource getOtpAuthenticationDao() {
        return OtpService.getInstance(context, httpConnectionService);
    }

    private UriSource getImageDao() {
        return ImageUrlProvider.getInstance();
    }

    private LeaderboardSource getLeaderboardDao() {
        // The leaderboard source is obtained through create rather than getInstance, unlike every
        // other source here.
        return LeaderboardRepository.create(httpConnectionService, getCredentialsDao());
    }

    /**
     * Method to join the imageId with the basic path.
     *
     * @param imageId path
     * @return an URI representing the image.
     */
    public Uri createImageUri(String imageId) {
        Logger.debug(TAG, "createImageUri() called with: image = [" + imageId + "]");
        return getImageDao().buildUri(imageId);
    }

    /**
     * Allow to clear the memory and disk caches.
     */
    public void clearCachedData() {
        // The cache is reached through getInstance(), so this throws once clearInstance() has run,
        // even on a retained reference.
        StampsSdk.getInstance().fileMemoryDataCacheManager.clear();
    }

    /**
     * Allow to clear the all the key/values stored on the user preference object.
     */
    public void clearUserData() {
        // The USER file also holds PREFS_KEY_AUTO_SAVE_CARD_NUMBER and PREFS_INSTALLATION_TRACKED.
        // After clearing it, the next init treats auto-save as newly enabled if it is on, and
        // device registration may be sent again.
        PreferencesStore.clear(context, PreferencesStore.PreferenceFile.USER);
    }

    /**
     * Configuration instance for the StampsSdk init method.
     */
    public static final class Configuration {

        /**
         * These fields are private but are read directly by StampsSdk's constructor and init(),
         * which Java allows for a nested class of the same outer class.
         */
        private String languageId;
        private Context context;
        private String baseHost;
        private String schema;
        private LogLevel logLevel;
        private boolean autoSaveCardNumber;
        private boolean authenticationEnabled;

        /**
         * Configuration builder class
         */
        public static final class Builder {

            private Context context;
            private String schema;
            private String baseHost;
            private String languageId;
            private LogLevel logLevel;
            private boolean autoSaveCardNumber;
            /**
             * Authentication defaults to enabled and card number auto-save to disabled, so the OTP
             * and password flows throw unless autoSaveCardNumber(true) is set.
             */
            private boolean authenticationEnabled = true;

            /**
             * Constructor
             *
             * @param context application context
             * @param schema  set the private or public schema
             * @param baseHost  set the base host for the endpoints
             */
            public Builder(Context context, String schema, String baseHost) {
                // The context is stored as given. The SDK itself keeps only its application
                // context.
                this.context = context;
                this.schema = schema;
                this.baseHost = baseHost;
            }

            /**
             * @param languageId defaults to en-us if not set
             * @return builder self
             */
            public Builder languageId(String languageId) {
                this.languageId = languageId;
                return this;
            }

            /**
             * @param logLevel defaults to LogLevel.NO_LOG if not set
             * @return builder self
             */
            public Builder logLevel(LogLevel logLevel) {
                this.logLevel = logLevel;
                return this;
            }

            /**
             * @param autoSaveCardNumber if the card number will be stored encrypted or not.
             * @return builder self
             */
            public Builder autoSaveCardNumber(boolean autoSaveCardNumber) {
                this.autoSaveCardNumber = autoSaveCardNumber;
                return this;
            }

            /**
             * @param authenticationEnabled defines if the authentication is needed for some feature.
             * @return builder self
             */
            public Builder authenticationEnabled(boolean authenticationEnabled) {
                this.authenticationEnabled = authenticationEnabled;
                return this;
            }

            /**
             * @return new configuration instance ready to be used by StampsSdk init.
             */
            public
            Configuration build() {
                return new Configuration(this);
            }
        }

        public Configuration(Builder builder) {
            this.context = builder.context;
            this.schema = builder.schema;
            this.baseHost = builder.baseHost;
            this.languageId = builder.languageId;
            this.logLevel = builder.logLevel;
            this.autoSaveCardNumber = builder.autoSaveCardNumber;
            this.authenticationEnabled = builder.authenticationEnabled;
        }
    }
}
