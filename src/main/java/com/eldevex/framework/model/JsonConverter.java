package com.eldevex.framework.model;

import com.google.gson.JsonElement;

/**
 * JsonConverter interface used to parse the JSON into a defined Model object. This approach helps with managing the 
 * de/serialization of child objects included in a JSON response. The top level object 
 * extends this class and then manages the de/serialization of itself and its children
 *
 * @param <T> response
 */
public interface JsonConverter<T> {
    /**
     * Deserialize a response {@link JsonElement} into a client defined model
     * @param jo response received on by the server
     * @return The requested model object
     */
	T readFrom(JsonElement jo);

    /**
     * Serialize a client defined model into a {@link JsonElement}
     * @param jo the model to serialize
     * @return The resulting {@link JsonElement}
     */
    JsonElement writeTo(T jo);
}
