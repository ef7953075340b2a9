package com.eldevex.brightstamps.sdk.network.error;

/**
 * Failure of a call to the Stamps service. Carries the service's error message and,
 * for cached requests, the last good answer as fallback data.
 */
public class StampsNetworkException extends RuntimeException {

    private static final String CODE_CLIENT_OTHERS = "error_client_others";

    private final StampsErrorMessage errorMessage;

    private Object fallbackData;

    public StampsNetworkException(StampsErrorMessage errorMessage) {
        super(errorMessage.getMessage());
        this.errorMessage = errorMessage;
    }

    public StampsNetworkException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorMessage = new StampsErrorMessage(CODE_CLIENT_OTHERS, cause.getMessage(), ErrorType.GENERIC);
    }

    public String getCode() {
        return errorMessage.getCode();
    }

    public ErrorType getErrorType() {
        return errorMessage.getErrorType();
    }

    @Override
    public String getMessage() {
        return errorMessage.getMessage();
    }

    public Object getFallbackData() {
        return fallbackData;
    }

    public void setFallbackData(Object fallbackData) {
        this.fallbackData = fallbackData;
    }
}
