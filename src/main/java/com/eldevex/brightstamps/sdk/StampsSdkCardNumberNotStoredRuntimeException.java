package com.eldevex.brightstamps.sdk;

/**
 * Runtime exception indicating that a loyalty card number is not found.
 */
public class StampsSdkCardNumberNotStoredRuntimeException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to declare or catch it.
     */
    public StampsSdkCardNumberNotStoredRuntimeException(final String detailMessage) {
        super(detailMessage);
    }
}
