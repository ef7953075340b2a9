package com.eldevex.framework.transport;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the body of an HTTP request.
 *
 * @param <T> type of the object written
 */
public interface RequestWriter<T> {

    void write(OutputStream output) throws IOException;

    /**
     * @param origin the URL the content goes to, for logging
     */
    void writeWithOrigin(OutputStream output, String origin) throws IOException;
}
