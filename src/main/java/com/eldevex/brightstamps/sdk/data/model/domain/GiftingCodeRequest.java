package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * Request to create a gift code of a number of stamps
 */
public class GiftingCodeRequest {
    private int value;

    public GiftingCodeRequest(int value) {
        this.value = value;
    }
}
