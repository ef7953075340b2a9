/*
 * Maps Authentication to and from JSON through the base adapter, inheriting its date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;

import java.lang.reflect.Type;

public class AuthenticationAdapter extends BaseGsonAdapter<Authentication> {

    public AuthenticationAdapter(Type clazz) {
        super(clazz);
    }
}
