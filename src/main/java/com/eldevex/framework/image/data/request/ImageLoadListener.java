package com.eldevex.framework.image.data.request;

import android.graphics.Bitmap;

import com.eldevex.framework.image.exception.ImageLoadException;
import com.eldevex.framework.image.data.ImageInfo;

/**
 * Simple callback interface to get notify about image loading completion.
 * 
 */
public interface ImageLoadListener {

    /**
     * Notify about image succesfull completion
     * 
     * @param imageInfo the requested image model
     * @param bitmap loaded image bitmap
     */
    void onImageLoaded(ImageInfo imageInfo, Bitmap bitmap);

    /**
     * Notify about image load failing
     * 
     * @param imageInfo the image model
     * @param e exception
     */
    void onImageFailed(ImageInfo imageInfo, ImageLoadException e);
}
