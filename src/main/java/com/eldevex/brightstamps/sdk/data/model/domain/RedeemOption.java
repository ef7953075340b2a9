/*
 * Holds one way a reward can be redeemed: an id, a points cost, a remaining payment, a discount
 * and a progress value, with plain getters and setters and Android Parcel support. A Parcel stores
 * no field names, so writeToParcel and the private Parcel constructor must handle the five fields
 * in the same order: id, pointsCost, remainingPayment, discount, then progress. Only the two
 * BigInteger fields carry the framework's @Validate mark.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.framework.model.Validate;

import java.math.BigDecimal;
import java.math.BigInteger;

public class RedeemOption implements Parcelable {
    private String id;
    @Validate
    private BigInteger pointsCost;
    @Validate
    private BigInteger remainingPayment;
    private BigDecimal discount;
    private BigDecimal progress;

    public RedeemOption() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigInteger getPointsCost() {
        return pointsCost;
    }

    public void setPointsCost(BigInteger pointsCost) {
        this.pointsCost = pointsCost;
    }

    public BigInteger getRemainingPayment() {
        return remainingPayment;
    }

    public void setRemainingPayment(BigInteger remainingPayment) {
        this.remainingPayment = remainingPayment;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getProgress() {
        return progress;
    }

    public void setProgress(BigDecimal progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Parcel has no typed writer for BigInteger or BigDecimal, so writeValue stores them as
        // Serializable; it also accepts null, so unset amounts survive the round trip.
        dest.writeValue(pointsCost);
        dest.writeValue(remainingPayment);
        dest.writeValue(discount);
        dest.writeValue(progress);
    }

    private RedeemOption(Parcel in) {
        id = in.readString();
        // Each cast must match the type written at the same position, or reading fails with a
        // ClassCastException.
        pointsCost = (BigInteger) in.readValue(BigInteger.class.getClassLoader());
        remainingPayment = (BigInteger) in.readValue(BigInteger.class.getClassLoader());
        discount = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        progress = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
    }

    public static final Creator<RedeemOption> CREATOR = new Creator<RedeemOption>() {
        @Override
        public RedeemOption createFromParcel(Parcel in) {
            return new RedeemOption(in);
        }

        @Override
        public RedeemOption[] newArray(int size) {
            return new RedeemOption[size];
        }
    };
}
