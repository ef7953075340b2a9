/*
 * Value describing one image request: a URL, an optional key and optional target dimensions.
 * equals and hashCode cover all three fields and treat nulls safely, so two separately built
 * instances for the same request match. The Parcelable methods write and read the fields in one
 * fixed order.
 */
package com.eldevex.framework.image.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AsyncImageInfo implements ImageInfo, Parcelable {

    private String url;
    private ImageDimensions dimensions = null;
    private String key = null;

    /**
     * Reads the fields in the order writeToParcel writes them: url, key, then dimensions. Changing
     * one order without the other mixes up the fields.
     */
    private AsyncImageInfo(Parcel in) {
        url = in.readString();
        key = in.readString();
        dimensions = in.readParcelable(ImageDimensions.class.getClassLoader());
    }

    public AsyncImageInfo(String url, ImageDimensions dimensions) {
        // Delegates with a null key, so this instance equals another only if that one's key is
        // also null.
        this(url, null, dimensions);
    }

    public AsyncImageInfo(String url, String key, ImageDimensions dimensions) {
        this.dimensions = dimensions;
        this.key = key;
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public ImageDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AsyncImageInfo that = (AsyncImageInfo) o;

        // Each field check treats two nulls as equal, and a null against a non-null as different.
        if (url != null ? !url.equals(that.url) : that.url != null)
            return false;
        if (dimensions != null ? !dimensions.equals(that.dimensions) : that.dimensions != null)
            return false;

        if (key != null ? !key.equals(that.key) : that.key != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal objects get equal hashes;
        // a null field adds 0.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (dimensions != null ? dimensions.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(key);
        dest.writeParcelable(dimensions, flags);
    }

    public static final Parcelable.Creator<AsyncImageInfo> CREATOR = new Parcelable.Creator<AsyncImageInfo>() {
        @Override
        public AsyncImageInfo createFromParcel(Parcel in) {
            return new AsyncImageInfo(in);
        }

        @Override
        public AsyncImageInfo[] newArray(int size) {
            return new AsyncImageInfo[size];
        }
    };

}
