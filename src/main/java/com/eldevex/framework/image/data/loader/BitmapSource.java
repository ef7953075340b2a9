package com.eldevex.framework.image.data.loader;

import android.graphics.Bitmap;

import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.framework.image.exception.ImageLoadException;

/**
 * Interface to obtain a bitmap described by an ImageInfo object.
 */
public interface BitmapSource {

    /**
     * Provide a bitmap from the ImageInfo.
     *
     * @param imageInfo the image object needed to get the bitmap
     * @return the bitmap
     */
    public Bitmap provide(ImageInfo imageInfo) throws ImageLoadException;

}
