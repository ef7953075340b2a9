/*
 * Maps OTPVerification to and from JSON through the base adapter, including its date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.OTPVerification;

import java.lang.reflect.Type;

public class OtpVerificationAdapter extends BaseGsonAdapter<OTPVerification> {

    public OtpVerificationAdapter(Type clazz) {
        super(clazz);
    }
}
