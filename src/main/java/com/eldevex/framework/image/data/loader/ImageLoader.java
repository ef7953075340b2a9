package com.eldevex.framework.image.data.loader;

import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.framework.image.data.request.ImageLoadListener;

/**
 * Base class to load bitmaps.
 * 
 */
public abstract class ImageLoader {

    /**
     * Null until setInstance is called. AsyncImageView calls getInstance() without a null check,
     * so a loader must be set before any url is loaded.
     */
    private static ImageLoader instance = null; 

    /**
     * Gets the singleton image loader
     * 
     * @return the singleton image loader
     */
    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * set the image Loader instance.
     * 
     * @param imageLoader the image loader to use
     */
    public static void setInstance(ImageLoader imageLoader) { 
        // All later load and cancel calls go to this loader, including cancels for requests
        // started earlier.
        instance = imageLoader; 
    }

    /**
     * Runs an asynchronous load of an image.
     * 
     * @param imageInfo the image to load
     * @param listener the callback interface notified when the load completes or fails
     */
    public abstract void load(ImageInfo imageInfo, ImageLoadListener listener);

    /**
     * Cancels the load of an image
     * 
     * @param imageInfo the image whose load is cancelled
     * @param listener the listener registered with the request to be cancelled
     */
    public abstract void cancel(ImageInfo imageInfo, ImageLoadListener listener);
}
