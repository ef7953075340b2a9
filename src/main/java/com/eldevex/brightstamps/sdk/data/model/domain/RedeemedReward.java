/*
 * Describes one reward in a redemption: the reward id, an EAN string, a quantity, a points cost, a
 * redeem option held as a string, and a remaining payment. The Parcel order is ean, quantity,
 * rewardId, pointsCost, redeemOption, remainingPayment, which differs from the field order. The
 * write method and the private Parcel constructor must keep that order in step, because values are
 * read back by position. Only rewardId is marked @Validate.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.framework.model.Validate;

import java.math.BigInteger;

public class RedeemedReward implements Parcelable {

    /**
     * The only field marked for the framework's validation; the others may stay null.
     */
    @Validate
    private String rewardId;
    private String ean;
    private Integer quantity;
    private BigInteger pointsCost;
    private String redeemOption;
    private BigInteger remainingPayment;

    public RedeemedReward() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ean);
        // Boxed Integer and BigInteger values go through writeValue so that null is kept, which
        // writeInt could not do.
        dest.writeValue(quantity);
        dest.writeString(rewardId);
        dest.writeValue(pointsCost);
        dest.writeString(redeemOption);
        dest.writeValue(remainingPayment);
    }

    /**
     * Mirrors writeToParcel step by step; inserting or moving a field on one side alone shifts
     * every later read.
     */
    private RedeemedReward(Parcel in) {
        ean = in.readString();
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        rewardId = in.readString();
        pointsCost = (BigInteger) in.readValue(BigInteger.class.getClassLoader());
        redeemOption = in.readString();
        remainingPayment = (BigInteger) in.readValue(BigInteger.class.getClassLoader());
    }

    public static final Creator<RedeemedReward> CREATOR = new Creator<RedeemedReward>() {
        @Override
        public RedeemedReward createFromParcel(Parcel in) {
            return new RedeemedReward(in);
        }

        @Override
        public RedeemedReward[] newArray(int size) {
            return new RedeemedReward[size];
        }
    };

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigInteger getPointsCost() {
        return pointsCost;
    }

    public void setPointsCost(BigInteger pointsCost) {
        this.pointsCost = pointsCost;
    }

    public String getRedeemOption() {
        return redeemOption;
    }

    public void setRedeemOption(String redeemOption) {
        this.redeemOption = redeemOption;
    }

    public BigInteger getRemainingPayment() {
        return remainingPayment;
    }

    public void setRemainingPayment(BigInteger remainingPayment) {
        this.remainingPayment = remainingPayment;
    }
}
