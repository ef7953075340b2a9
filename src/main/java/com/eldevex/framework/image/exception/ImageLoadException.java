/*
 * Checked exception that wraps the cause of a failed image load.
 */
package com.eldevex.framework.image.exception;

public class ImageLoadException extends Exception {
    public ImageLoadException(Throwable throwable) {
        super(throwable);
    }
}
