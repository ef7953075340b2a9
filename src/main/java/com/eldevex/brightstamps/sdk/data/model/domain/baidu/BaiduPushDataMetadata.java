/*
 * Holds the single user id sent with Baidu push data, with Parcel support and value equality.
 * equals and hashCode both use only userId and treat null safely, so equal objects hash alike.
 */
package com.eldevex.brightstamps.sdk.data.model.domain.baidu;

import android.os.Parcel;
import android.os.Parcelable;

public class BaiduPushDataMetadata implements Parcelable {
    private String userId;

    public BaiduPushDataMetadata(String userId) {
        this.userId = userId;
    }

    /**
     * Reads back the one string written by writeToParcel.
     */
    protected BaiduPushDataMetadata(Parcel in) {
        userId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
    }

    public String getUserId() {
        return userId;
    }

    public static final Creator<BaiduPushDataMetadata> CREATOR = new Creator<BaiduPushDataMetadata>() {
        @Override
        public BaiduPushDataMetadata createFromParcel(Parcel in) {
            return new BaiduPushDataMetadata(in);
        }

        @Override
        public BaiduPushDataMetadata[] newArray(int size) {
            return new BaiduPushDataMetadata[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes, not instanceof, means a subclass instance never equals this
        // class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaiduPushDataMetadata that = (BaiduPushDataMetadata) o;

        return !(userId != null ? !userId.equals(that.userId) : that.userId != null);

    }

    @Override
    public int hashCode() {
        // A null userId hashes to 0, matching equals, which treats two null ids as equal.
        return userId != null ? userId.hashCode() : 0;
    }
}
