/*
 * Push registration data for the Baidu channel, extending PushData with a channel id and a
 * metadata object holding the user id. The constructor always builds that metadata, and
 * getNotificationId joins the channel and user ids into one key. Parcel support writes and reads
 * the channel id, then the metadata.
 */
package com.eldevex.brightstamps.sdk.data.model.domain.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.eldevex.brightstamps.sdk.data.model.domain.PushData;

public class BaiduPushData extends PushData implements Parcelable {
    private static final String PUSH_TYPE = "baidu";

    /**
     * Gson reads and writes this field under the JSON name destinationAddress.
     */
    @SerializedName("destinationAddress")
    private String channelId;

    private BaiduPushDataMetadata data;

    public BaiduPushData(String userId, String channelId) {
        this.channelId = channelId;
        data = new BaiduPushDataMetadata(userId);
    }

    public String getChannelId() {
        return channelId;
    }

    public BaiduPushDataMetadata getData() {
        return data;
    }

    protected BaiduPushData(Parcel in) {
        channelId = in.readString();
        data = (BaiduPushDataMetadata) in.readValue(BaiduPushDataMetadata.class.getClassLoader());
    }

    @Override
    protected String getPushType() {
        return PUSH_TYPE;
    }

    @Override
    public String getNotificationId() {
        // For example, channel "abc" and user "42" give "abc|42".
        return channelId + "|" + data.getUserId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        // writeValue records the metadata's class name before its contents, so readValue needs a
        // class loader that can find it.
        dest.writeValue(data);
    }

    public static final Creator<BaiduPushData> CREATOR = new Creator<BaiduPushData>() {
        @Override
        public BaiduPushData createFromParcel(Parcel in) {
            return new BaiduPushData(in);
        }

        @Override
        public BaiduPushData[] newArray(int size) {
            return new BaiduPushData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaiduPushData that = (BaiduPushData) o;

        // Null-safe comparison: two null channel ids count as equal.
        if (channelId != null ? !channelId.equals(that.channelId) : that.channelId != null) {
            return false;
        }
        // Compares the metadata next, and the superclass equality is consulted only on the branch
        // where data is non-null.
        return !(data != null ? !data.equals(that.data) || !super.equals(o) : that.data != null);
    }
}
