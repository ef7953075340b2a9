package com.eldevex.framework.image.data.loader;

import android.graphics.Bitmap;

/**
 * Transforms a given Bitmap into another one.
 */
public interface BitmapTransform {

    /**
     * Applies the transform on the given bitmap
     *
     * @param bitmap the base bitmap on which to apply the transform
     * @return Bitmap the transformed bitmap
     */
    public Bitmap transform(Bitmap bitmap);

}
