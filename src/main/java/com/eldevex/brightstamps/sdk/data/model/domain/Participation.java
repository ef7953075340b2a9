package com.eldevex.brightstamps.sdk.data.model.domain;

import com.eldevex.framework.model.Validate;

/**
 * Participation of a card in the programme: the member's loyalty identity
 */
public class Participation {
    @Validate
    private String loyaltyIdentity;
    private String loyaltyMediumId;

    public String getLoyaltyIdentity() {
        return loyaltyIdentity;
    }

    public String getLoyaltyMediumId() {
        return loyaltyMediumId;
    }
}
