package com.eldevex.framework.image.data;

import android.os.Parcelable;

/**
 * Model for image objects.
 * 
 */
public interface ImageInfo extends Parcelable {

    /**
     * Returns the url of the image
     * 
     * @return the image url
     */
    public String getUrl();

    /**
     * Returns the key of the image
     * 
     * @return the image key
     */
    public String getKey();

    /**
     * Returns the image dimensions
     * 
     * @return the image dimensions or null if dimensions were not set
     */
    public ImageDimensions getDimensions();
}
