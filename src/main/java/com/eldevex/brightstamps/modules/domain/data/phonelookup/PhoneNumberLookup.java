package com.eldevex.brightstamps.modules.domain.data.phonelookup;

import com.eldevex.framework.model.Validate;

/**
 * Card number a phone number looks up to
 */
public class PhoneNumberLookup {

    @Validate
    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }
}
