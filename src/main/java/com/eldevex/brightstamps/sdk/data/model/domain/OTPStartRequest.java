package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * Request of a one-time password for a card
 */
public class OTPStartRequest {
    private String medium;

    /**
     * The card number is stored as given, with no check for null or empty.
     */
    public OTPStartRequest(String medium) {
        this.medium = medium;
    }
}
