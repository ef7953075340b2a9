package com.eldevex.brightstamps.sdk;

/**
 * Runtime exception indicating that the SDK has not yet been initialized.
 */
public class StampsSdkNotInitializedRuntimeException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to declare or catch it.
     */
    public StampsSdkNotInitializedRuntimeException(String s) {
        super(s);
    }
}
