/*
 * Maps Content to and from JSON through the base adapter and its date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.Content;

import java.lang.reflect.Type;

public final class ContentAdapter extends BaseGsonAdapter<Content> {

    public ContentAdapter(Type clazz) {
        super(clazz);
    }
}
