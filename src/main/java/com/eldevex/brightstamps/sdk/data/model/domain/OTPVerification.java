package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * One-time password typed by the member, for the medium it was sent for
 */
public class OTPVerification {
    private String mediumId;
    private String otp;

    /**
     * Neither value is checked here. Null or empty values pass through unchanged.
     */
    public OTPVerification(String mediumId, String otp) {
        this.mediumId = mediumId;
        this.otp = otp;
    }
}
