/*
 * Maps AuthenticationCredentials to and from JSON through the base adapter, which supplies the
 * date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.AuthenticationCredentials;

import java.lang.reflect.Type;

public class AuthenticationCredentialsAdapter extends BaseGsonAdapter<AuthenticationCredentials> {

    public AuthenticationCredentialsAdapter(Type clazz) {
        super(clazz);
    }
}
