package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * Request to join the programme with a card number
 */
public class ParticipationRequest {
    private String medium;

    /**
     * The card number is stored unchecked, so null or empty values pass through.
     */
    public ParticipationRequest(String medium) {
        this.medium = medium;
    }
}
