/*
 * Shifts the base mapping one level down, so the model sits under the key each subclass returns
 * from getRootKey.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

// Reads and writes the model nested under the key given by getRootKey()
abstract class RootKeyAdapter<T> extends BaseGsonAdapter<T> {

    public RootKeyAdapter(Type clazz) {
        super(clazz);
    }

    @Override
    public T readFrom(JsonElement json) {
        // Non-object input yields null without parsing; otherwise only the value under the root
        // key is handed to the base reader.
        return json.isJsonObject() ? super.readFrom(json.getAsJsonObject().get(getRootKey())) : null;
    }

    @Override
    public JsonElement writeTo(T object) {
        JsonObject rootObject = new JsonObject();
        // With the key "balance", a model is written as {"balance": <model>}.
        rootObject.add(getRootKey(), super.writeTo(object));
        return rootObject;
    }

    public abstract String getRootKey();
}
