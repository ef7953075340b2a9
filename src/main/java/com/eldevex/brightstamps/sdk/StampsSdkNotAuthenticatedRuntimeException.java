package com.eldevex.brightstamps.sdk;

/**
 * Runtime exception indicating that the user has not authenticated with the Brightstamps service.
 */
public class StampsSdkNotAuthenticatedRuntimeException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to declare or catch it.
     */
    public StampsSdkNotAuthenticatedRuntimeException(String s) {
        super(s);
    }
}
