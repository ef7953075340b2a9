/*
 * Value object holding a pixel width and height. It is compared and hashed by both values and
 * passed through a Parcel as two ints, width first.
 */
package com.eldevex.framework.image.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data object that stores image width and height
 */
public class ImageDimensions implements Parcelable {

    /**
     * image height
     */
    public final int height;

    /**
     * image width
     */
    public final int width;

    /**
     * class constructor specifying image height and width.
     *
     * @param width  the image width
     * @param height the image height
     */
    public ImageDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads width before height, matching writeToParcel; swapping either side would exchange the
     * two values.
     */
    protected ImageDimensions(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int hashCode() {
        // For width 200 and height 100: 31*1+100 = 131, then 31*131+200 = 4261.
        final int prime = 31;
        int result = 1;
        result = prime * result + height;
        result = prime * result + width;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a base instance, even
        // with the same values.
        if (getClass() != obj.getClass())
            return false;
        ImageDimensions other = (ImageDimensions) obj;
        if (height != other.height)
            return false;
        if (width != other.width)
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImageDimensions> CREATOR = new Creator<ImageDimensions>() {
        @Override
        public ImageDimensions createFromParcel(Parcel in) {
            return new ImageDimensions(in);
        }

        @Override
        public ImageDimensions[] newArray(int size) {
            return new ImageDimensions[size];
        }
    };
}
