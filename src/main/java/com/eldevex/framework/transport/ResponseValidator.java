package com.eldevex.framework.transport;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Tells whether the answer of an HTTP exchange is a successful one.
 */
public interface ResponseValidator {

    /**
     * Accepts every 2xx status
     */
    ResponseValidator SUCCESS_STATUS = new ResponseValidator() {
        @Override
        public boolean isSuccessful(HttpURLConnection connection) throws IOException {
            int status = connection.getResponseCode();
            return status >= 200 && status < 300;
        }
    };

    boolean isSuccessful(HttpURLConnection connection) throws IOException;
}
