/*
 * Reads and writes Contents nested under a "contents" key, using the base adapter's date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.Contents;

import java.lang.reflect.Type;

public final class ContentsAdapter extends RootKeyAdapter<Contents> {

    public ContentsAdapter(Type clazz) {
        super(clazz);
    }

    @Override
    public String getRootKey() {
        return "contents";
    }
}
