package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * Request to redeem a gift code
 */
public class GiftingRedeemRequest {
    /**
     * The gift code is kept as given. The constructor accepts null or empty unchecked.
     */
    private String code;

    public GiftingRedeemRequest(String code) {
        this.code = code;
    }
}
