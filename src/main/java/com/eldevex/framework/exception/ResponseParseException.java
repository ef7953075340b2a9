package com.eldevex.framework.exception;

import java.io.IOException;

/**
 * This class represents an exception 
 * that occurs during JSON  parsing responses
 *
 */
public class ResponseParseException extends IOException {

	/**
	 * Extends IOException, so it can be thrown from methods that declare IOException, such as a
	 * Gson TypeAdapter's read.
	 */
	public ResponseParseException() {}

    public ResponseParseException(String message) {
        super(message);
    }
}
