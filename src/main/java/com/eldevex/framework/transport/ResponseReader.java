package com.eldevex.framework.transport;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the body of an HTTP response into a model object.
 *
 * @param <T> type of the object read
 */
public interface ResponseReader<T> {

    T read(InputStream content) throws IOException;

    /**
     * @param origin the URL the content comes from, for logging
     */
    T readWithOrigin(InputStream content, String origin) throws IOException;
}
