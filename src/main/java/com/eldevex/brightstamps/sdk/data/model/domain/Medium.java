package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * Card number of a loyalty medium
 */
public class Medium {
    /**
     * This class offers no way to set the card number, so it stays null until filled from outside.
     */
    private String medium;

    public String getMedium() {
        return medium;
    }
}
