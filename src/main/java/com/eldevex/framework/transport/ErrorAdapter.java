package com.eldevex.framework.transport;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Maps the failures of an HTTP exchange to the client's own error type.
 *
 * @param <E> error type of the client
 */
public interface ErrorAdapter<E extends Throwable> {

    /**
     * Maps an error raised before an answer could be read (no connection, time-out,
     * unreadable body)
     */
    E mapClientError(IOException e);

    /**
     * Maps an answer of the server that is not successful
     */
    E mapServerError(HttpURLConnection connection) throws IOException;
}
