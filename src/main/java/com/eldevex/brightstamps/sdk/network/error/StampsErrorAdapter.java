/*
 * Turns transport failures into StampsNetworkException values, following the framework's
 * ErrorAdapter contract. Client-side IOExceptions are sorted by type, and for unknown hosts also
 * by connectivity. Each gets an error code, a localized message from the SDK string resources, and
 * a CONNECTION or GENERIC type. For server failures, the JSON error body is parsed into a
 * StampsErrorMessage. If parsing fails or yields null, a fallback message built from the HTTP
 * status line is used instead, and the type is then always forced to SERVER. Both paths write to
 * Logger before returning the exception.
 */
package com.eldevex.brightstamps.sdk.network.error;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eldevex.brightstamps.sdk.SdkResourceIds;
import com.eldevex.framework.exception.ResponseParseException;
import com.eldevex.framework.model.ValidatedJsonModel;
import com.eldevex.framework.log.Logger;
import com.eldevex.framework.transport.ErrorAdapter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonResponseReader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class StampsErrorAdapter implements ErrorAdapter<StampsNetworkException> {

    // error codes for network server errors
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_TOKEN_INVALID = "invalid_token";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_TOKEN_EXPIRED = "expired_token";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_INVALID_CREDENTIALS = "invalid_credentials";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_INVALID_COLLECTOR_NUMBER = "invalid_collector_number";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_INSUFFICIENT_AUTHENTICATION = "insufficient_authentication";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_MERGED_MEMBER = "merged_member";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_INACTIVE_MEMBER = "inactive_member";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_INCOMPLETE_ENROLLMENT = "incomplete_enrollment";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_OTP_VALIDATE_INVALID_OTP_CODE = "invalid_otp_code";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_OTP_REQUEST_SMS_RATE_LIMIT_EXCEED = "sms_rate_limit_exceeded";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_PHONE_NUMBER_NOT_FOUND = "phone_number_not_found";
    public static final String ERROR_NETWORK_SERVER_AUTHENTICATION_ACCOUNT_SOFT_BLOCK = "blocked_user";
    public static final String ERROR_NETWORK_SERVER_PARTICIPATION_PROGRAM_NOT_FOUND = "program_not_found";
    public static final String ERROR_NETWORK_SERVER_PARTICIPATION_MEDIUM_ALREADY_EXISTS = "medium_already_exists";
    public static final String ERROR_NETWORK_SERVER_PARTICIPATION_MEDIUM_ACTIVATION_ERROR = "medium_activation_error";
    public static final String ERROR_NETWORK_SERVER_PARTICIPATION_MEDIUMS_PER_IDENTITY_EXCEEDED = "mediums_per_identity_exceeded";
    public static final String ERROR_NETWORK_SERVER_PARTICIPATION_MEDIUM_NOT_PARTICIPATING = "medium_not_participating";
    public static final String ERROR_NETWORK_SERVER_PARTICIPATION_MEDIUM_INVALID= "medium_invalid";
    public static final String ERROR_NETWORK_SERVER_GIFTING_VALUE_EXCEEDS_MAX_GIFTABLE_STAMPS = "value_exceeds_max_giftable_stamps";
    public static final String ERROR_NETWORK_SERVER_GIFTING_NOT_ENOUGH_STAMPS = "not_enough_stamps";
    public static final String ERROR_NETWORK_SERVER_GIFTING_DAILY_CREATE_LIMIT_EXCEEDED = "daily_create_limit_exceeded";
    public static final String ERROR_NETWORK_SERVER_GIFTING_DAILY_REDEEM_LIMIT_EXCEEDED = "daily_redeem_limit_exceeded";
    public static final String ERROR_NETWORK_SERVER_GIFTING_LOYALTYID_NOT_FOUND = "loyalty_identity_not_found";
    public static final String ERROR_NETWORK_SERVER_GIFTING_INSUFFICIENT_BALANCE = "insufficient_balance";
    public static final String ERROR_NETWORK_SERVER_GIFTING_CARD_BLOCKED = "card_blocked";
    public static final String ERROR_NETWORK_SERVER_GIFTING_CARD_NOT_EXISTED = "card_not_existed";
    /**
     * Has the same value as the participation program_not_found code, so a received code cannot
     * tell the two apart.
     */
    public static final String ERROR_NETWORK_SERVER_GIFTING_PROGRAM_NOT_FOUND = "program_not_found";
    public static final String ERROR_NETWORK_SERVER_GIFTING_CODE_EXPIRED = "gift_expired";
    public static final String ERROR_NETWORK_SERVER_GIFTING_CODE_ALREADY_REDEEMED = "gift_already_redeemed";
    public static final String ERROR_NETWORK_SERVER_GIFTING_INVALID_CODE = "invalid_gift_code";
    public static final String ERROR_NETWORK_SERVER_LEADERBOARD_DATA_NOT_FOUND = "content_not_found";
    public static final String ERROR_NETWORK_SERVER_INCOMPATIBLE_VERSION = "incompatible_version";

    /**
     * Assigned by this class itself, both for ResponseParseException in mapClientError and for the
     * fallback built in createDefaultNetworkErrorMessage.
     */
    public static final String ERROR_NETWORK_SERVER_ERROR_OTHER = "error_network_server_error_other";

    // error codes for clients errors
    public static final String ERROR_CLIENT_NO_INTERNET = "error_client_no_internet";
    /**
     * Used both for socket timeouts and for unknown hosts when a connected network is present.
     */
    public static final String ERROR_CLIENT_NO_CONNECTION = "error_client_no_connection";
    /**
     * Catch-all code for any IOException, or null, that matches none of the specific checks.
     */
    public static final String ERROR_CLIENT_OTHERS = "error_client_others";
    private final String TAG = StampsErrorAdapter.class.getSimpleName();
    /**
     * Parses error bodies into StampsErrorMessage through a validating JSON model. It is created
     * once in the constructor and reused for every server error this adapter maps.
     */
    private ResponseReader<StampsErrorMessage> serializer;
    /**
     * Supplies the string resources and the connectivity service. It must be non-null, because
     * every branch below except the parse-failure branch reads from it.
     */
    private Context context;

    public StampsErrorAdapter(Context context) {
        this.serializer = new JsonResponseReader<StampsErrorMessage>(new ValidatedJsonModel<>(StampsErrorMessage.class));
        this.context = context;
    }

    @Override
    public StampsNetworkException mapClientError(IOException e) {

        // A null exception is allowed: logging is skipped, and because null matches no instanceof
        // check, it falls through to the generic client error.
        if (e != null) {
            Logger.error(TAG, e.getMessage());
        }

        StampsNetworkException exception;

        // An unknown host is split by connectivity: with no connected active network the code is
        // ERROR_CLIENT_NO_INTERNET, otherwise ERROR_CLIENT_NO_CONNECTION. Both use the same
        // connection error text.
        if (e instanceof UnknownHostException) {
            if (!isNetworkAvailable()) {
                StampsErrorMessage errorMessage = new StampsErrorMessage(ERROR_CLIENT_NO_INTERNET,
                        context.getResources().getString(SdkResourceIds.Strings.core_label_error_connectionError), ErrorType.CONNECTION);
                exception = new StampsNetworkException(errorMessage);
            } else {
                StampsErrorMessage errorMessage = new StampsErrorMessage(ERROR_CLIENT_NO_CONNECTION,
                        context.getResources().getString(SdkResourceIds.Strings.core_label_error_connectionError), ErrorType.CONNECTION);
                exception = new StampsNetworkException(errorMessage);
            }
        } else if (e instanceof SocketTimeoutException) {
            StampsErrorMessage errorMessage = new StampsErrorMessage(ERROR_CLIENT_NO_CONNECTION,
                    context.getResources().getString(SdkResourceIds.Strings.core_label_error_connectionError), ErrorType.CONNECTION);

            exception = new StampsNetworkException(errorMessage);
        } else if (e instanceof ResponseParseException) {

            // Keeps the exception's own message rather than a localized string, and types the
            // error GENERIC even though the code is the server fallback code.
            StampsErrorMessage errorMessage = new StampsErrorMessage(ERROR_NETWORK_SERVER_ERROR_OTHER,
                    e.getMessage(), ErrorType.GENERIC);

            exception = new StampsNetworkException(errorMessage);
        } else {
            StampsErrorMessage errorMessage = new StampsErrorMessage(ERROR_CLIENT_OTHERS,
                    context.getResources().getString(SdkResourceIds.Strings.core_label_error_genericError), ErrorType.GENERIC);
            exception = new StampsNetworkException(errorMessage);
        }

        return exception;
    }

    @Override
    public StampsNetworkException mapServerError(HttpURLConnection connection) throws IOException {

        StampsErrorMessage errorMessage;
        try {
            errorMessage = serializer.readWithOrigin(connection.getErrorStream(), "error:" + connection.getURL().toString());

            // A parse that returns null without throwing gets the same status-based fallback as a
            // failed parse.
            if (errorMessage == null) {
                errorMessage = createDefaultNetworkErrorMessage(connection);
            }
        } catch (ResponseParseException e) {
            errorMessage = createDefaultNetworkErrorMessage(connection);
        } catch (Exception e) {
            // Any other failure also falls back, including a null connection reaching
            // getErrorStream. Because of this, the declared IOException can only come from the
            // status lookups in the logging step below.
            errorMessage = createDefaultNetworkErrorMessage(connection);
        }

        // the error type is always set to server error
        errorMessage.setErrorType(ErrorType.SERVER);

        // The connection can be null here after the catch blocks, so only a non-null connection
        // has its status line logged.
        if (connection != null) {
            Logger.error(TAG, String.valueOf(connection.getResponseCode()) + " " + connection.getResponseMessage());
        }
        Logger.error(TAG, errorMessage.toString());
        return new StampsNetworkException(errorMessage);
    }

    /**
     * Counts the device as online only when an active network exists and reports itself connected.
     * A missing active network counts as offline.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Passing null skips the status lookup, so the description is always the localized server
     * error string.
     */
    private StampsErrorMessage createDefaultNetworkErrorMessage() {
        return createDefaultNetworkErrorMessage(null);
    }

    private StampsErrorMessage createDefaultNetworkErrorMessage(HttpURLConnection connection) {
        StampsErrorMessage errorMessage;

        String description;
        try {
            // Prefers the HTTP status line, such as 503 Service Unavailable. If there is no
            // connection, or reading the status throws IOException, it uses the localized server
            // error string instead.
            description = connection == null ? context.getResources().getString(SdkResourceIds.Strings.core_label_error_serverError) :
                    connection.getResponseCode() + " " + connection.getResponseMessage();
        } catch (IOException e) {
            description = context.getResources().getString(SdkResourceIds.Strings.core_label_error_serverError);
        }

        // The result always has the generic server code and the SERVER type, whichever path
        // supplied the description.
        errorMessage = new StampsErrorMessage(ERROR_NETWORK_SERVER_ERROR_OTHER, description,
                ErrorType.SERVER);

        return errorMessage;
    }
}
