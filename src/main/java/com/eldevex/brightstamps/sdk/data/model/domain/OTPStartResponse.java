package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * Answer to a one-time password request: the medium the password was sent for
 */
public class OTPStartResponse {
    private String mediumId;

    public String getMediumId() {
        return mediumId;
    }
}
