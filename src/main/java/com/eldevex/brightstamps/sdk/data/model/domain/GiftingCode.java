/*
 * Parcelable gift code with its code, status, number of stamps and creation and expiry dates.
 * writeToParcel and the parcel constructor handle the fields in the same order: code, status,
 * value, createdOn, expiresOn. The status is parceled as a Serializable, and the numbers and dates
 * as tagged values so that nulls survive.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Gift code holding a number of stamps a member gives away
 */
public class GiftingCode implements Parcelable {
    private String code;
    /**
     * Exposed through getGiftingCodeStatus, not a getter named after the field.
     */
    private GiftingCodeStatus status;
    private Integer value;
    /**
     * Parceled but has no getter.
     */
    private Date createdOn;
    private Date expiresOn;

    public GiftingCode() {
    }

    public String getCode() {
        return code;
    }

    public GiftingCodeStatus getGiftingCodeStatus() {
        return status;
    }

    public Integer getValue() {
        return value;
    }

    public Date getExpiresOn() {
        return expiresOn;
    }

    /**
     * The read order has to match writeToParcel, or values land in the wrong fields.
     */
    protected GiftingCode(Parcel in) {
        code = in.readString();
        status = (GiftingCodeStatus) in.readSerializable();
        // Integer rather than int, so a missing value stays null through readValue and writeValue.
        value = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (Date) in.readValue(Date.class.getClassLoader());
        expiresOn = (Date) in.readValue(Date.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeSerializable(status);
        dest.writeValue(value);
        dest.writeValue(createdOn);
        dest.writeValue(expiresOn);
    }

    public static final Creator<GiftingCode> CREATOR = new Creator<GiftingCode>() {
        @Override
        public GiftingCode createFromParcel(Parcel in) {
            return new GiftingCode(in);
        }

        @Override
        public GiftingCode[] newArray(int size) {
            return new GiftingCode[size];
        }
    };
}
