/*
 * Unchecked exception carrying a message about an unusable image URL.
 */
package com.eldevex.framework.image.exception;

public class InvalidUrlException extends RuntimeException {
    public InvalidUrlException(String message) {
        super(message);
    }
}
