package com.eldevex.brightstamps.sdk.data.cache;

import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;

/**
 * Store of the last good answers, by key.
 */
public interface CacheStore<T> {

    /**
     * Keeps the data under the key; the writer gives its stored form
     */
    void put(String key, T data, RequestWriter writer);

    /**
     * @return the data stored under the key, read back with the reader, or null
     */
    Object get(String key, ResponseReader reader);
}
