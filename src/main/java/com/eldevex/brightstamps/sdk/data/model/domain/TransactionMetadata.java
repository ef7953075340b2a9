/*
 * Carries extra details of a transaction: the rewards redeemed in it, a remaining payment, and a
 * mutation value before rounding. The Parcel order is rewards, remainingPayment,
 * mutationBeforeRounding, and the write method and the private constructor must keep it in step.
 * getRewards returns the stored list itself.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class TransactionMetadata implements Parcelable {
    /**
     * Initialised at declaration, so the list exists both for the public constructor and before
     * the Parcel constructor's body runs.
     */
    private ArrayList<RedeemedReward> rewards = new ArrayList<>();
    private BigInteger remainingPayment;
    private BigInteger mutationBeforeRounding;

    public TransactionMetadata() {
    }

    /**
     * Returns the stored list, not a copy, typed as List while the setter takes an ArrayList.
     */
    public List<RedeemedReward> getRewards() {
        return rewards;
    }

    public void setRewards(ArrayList<RedeemedReward> rewards) {
        this.rewards = rewards;
    }

    public BigInteger getMutationBeforeRounding() {
        return mutationBeforeRounding;
    }

    public void setMutationBeforeRounding(BigInteger mutationBeforeRounding) {
        this.mutationBeforeRounding = mutationBeforeRounding;
    }

    public BigInteger getRemainingPayment() {
        return remainingPayment;
    }

    public void setRemainingPayment(BigInteger remainingPayment) {
        this.remainingPayment = remainingPayment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(rewards);
        dest.writeValue(remainingPayment);
        dest.writeValue(mutationBeforeRounding);
    }

    private TransactionMetadata(Parcel in) {
        // readTypedList fills the list made by the field initializer instead of making a new one.
        in.readTypedList(rewards, RedeemedReward.CREATOR);
        remainingPayment = (BigInteger) in.readValue(BigInteger.class.getClassLoader());
        mutationBeforeRounding = (BigInteger) in.readValue(BigInteger.class.getClassLoader());
    }

    public static final Creator<TransactionMetadata> CREATOR = new Creator<TransactionMetadata>() {
        @Override
        public TransactionMetadata createFromParcel(Parcel in) {
            return new TransactionMetadata(in);
        }

        @Override
        public TransactionMetadata[] newArray(int size) {
            return new TransactionMetadata[size];
        }
    };
}
