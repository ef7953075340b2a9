package com.eldevex.brightstamps.sdk;

/**
 * Runtime exception indicating that the user has not logged out properly.
 */
public class StampsSdkLogoutStateRuntimeException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to declare or catch it.
     */
    public StampsSdkLogoutStateRuntimeException(String s) {
        super(s);
    }
}
