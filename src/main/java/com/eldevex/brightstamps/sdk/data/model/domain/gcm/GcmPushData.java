/*
 * Holds a push registration token as a PushData subtype. Gson writes the token to JSON under the
 * key destinationAddress, and Android components can pass it to one another as a Parcelable. The
 * token also serves as the notification id, and the push type is always the fixed value android.
 */
package com.eldevex.brightstamps.sdk.data.model.domain.gcm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.eldevex.brightstamps.sdk.data.model.domain.PushData;

public class GcmPushData extends PushData implements Parcelable {

    private static final String PUSH_TYPE = "android";

    public static final Parcelable.Creator<GcmPushData> CREATOR = new Creator<GcmPushData>() {
        @Override
        public GcmPushData createFromParcel(Parcel source) {
            return new GcmPushData(source);
        }

        @Override
        public GcmPushData[] newArray(int size) {
            return new GcmPushData[size];
        }
    };

    @SerializedName(value = "destinationAddress")
    private String token;

    public GcmPushData(String token) {
        this.token = token;
    }

    @Override
    protected String getPushType() {
        return PUSH_TYPE;
    }

    @Override
    public String getNotificationId() {
        return token;
    }

    /**
     * Reads back the one string that writeToParcel writes, so the two methods must keep the same
     * fields in the same order.
     */
    protected GcmPushData(Parcel in) {
        this.token = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        GcmPushData that = (GcmPushData) o;

        // Equal when both tokens are null, or when the tokens match and the superclass equality
        // also holds.
        return token != null ? token.equals(that.token) && super.equals(o) : that.token == null;

    }
}
