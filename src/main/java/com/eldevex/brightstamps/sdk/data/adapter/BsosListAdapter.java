/*
 * Reads the list found under "bsos" and wraps it in a BsosList, while writing serializes the
 * BsosList object directly.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.google.gson.JsonElement;
import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;

import java.lang.reflect.Type;
import java.util.List;

public final class BsosListAdapter extends RootKeyAdapter {

    // Proxy explicit call
    @Override
    public Object readFrom(JsonElement json) {
        return readBsosList(json);
    }

    // Proxy explicit call
    @Override
    public JsonElement writeTo(Object object) {
        return writeBsosList((BsosList) object);
    }

    public BsosListAdapter(Type clazz) {
        super(clazz);
    }

    @Override
    public String getRootKey() {
        return "bsos";
    }

    public BsosList readBsosList(JsonElement json) {
        // Goes through RootKeyAdapter.readFrom, so the cast holds only if the constructor's type
        // yields a list; non-object input gives a BsosList holding null.
        List bsos = (List) super.readFrom(json);

        BsosList bsosList = new BsosList();
        bsosList.setBsos(bsos);

        return bsosList;
    }

    public JsonElement writeBsosList(BsosList object) {
        // The result is not wrapped under "bsos": its shape follows the BsosList's own fields.
        return gson.toJsonTree(object);
    }
}
