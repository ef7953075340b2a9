package com.eldevex.brightstamps.sdk.network.error;

import com.google.gson.annotations.SerializedName;

/**
 * Error of the Stamps service: the code the client switches on, a description and its type.
 * Also the shape of the service's error body.
 */
public class StampsErrorMessage {

    private String code;
    private String message;
    @SerializedName("error_type")
    private ErrorType errorType;

    public StampsErrorMessage() {
    }

    public StampsErrorMessage(String code, String message, ErrorType errorType) {
        this.code = code;
        this.message = message;
        this.errorType = errorType;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "StampsErrorMessage{code='" + code + "', message='" + message + "', errorType=" + errorType + "}";
    }
}
