/*
 * Parcelable push message with its text, its kind and a notification id, so it can be passed
 * between Android components. writeToParcel and the parcel constructor handle the three fields in
 * the same order: message, type, notificationId. MessageType maps the numbers in the JSON payload
 * to constants through Gson names, so "2" becomes TYPE_TRANSACTION_PUSH, and getIntValue gives the
 * same number back to code.
 */
package com.eldevex.brightstamps.pushcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Message received through a push channel
 */
public class PushMessage implements Parcelable {

    /**
     * Kind of push message; sent as its number
     */
    public enum MessageType {
        @SerializedName("0") TYPE_UNKNOWN(0),
        @SerializedName("1") TYPE_MARKETING_PUSH(1),
        @SerializedName("2") TYPE_TRANSACTION_PUSH(2);

        /**
         * Matches the number in each constant's SerializedName, e.g. TYPE_MARKETING_PUSH holds 1.
         */
        private final int intValue;

        MessageType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    private String message;
    private MessageType type;
    /**
     * Only notificationId and type have setters; message is filled by deserialization or from a
     * parcel.
     */
    private int notificationId;

    public String getMessage() {
        return message;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * The read order has to match writeToParcel exactly, or the fields take each other's bytes.
     */
    protected PushMessage(Parcel in) {
        message = in.readString();
        // The enum travels as a Serializable, so a null type is written and read back as null.
        type = (MessageType) in.readSerializable();
        notificationId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeSerializable(type);
        dest.writeInt(notificationId);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
