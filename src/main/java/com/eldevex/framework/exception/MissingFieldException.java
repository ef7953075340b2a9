package com.eldevex.framework.exception;

/**
 * This class represents an exception that occurs when a field is missing from the expected
 * JSON response.
 */
public class MissingFieldException extends ResponseParseException {
	
    /**
     * Subtype of ResponseParseException, so handlers for the parent also catch missing validated
     * fields.
     */
    public MissingFieldException() {}

    public MissingFieldException(String message) {
        super(message);
    }
}
