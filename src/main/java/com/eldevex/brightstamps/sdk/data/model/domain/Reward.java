/*
 * Parcelable reward of the programme: id, texts, image, retail price, the amount redeemed and the
 * options to redeem it. writeToParcel and the parcel constructor handle the fields in the same
 * order, with the redeem options last as a typed list that uses RedeemOption's CREATOR. The reward
 * is built only by deserialization or from a parcel, since it has no setters.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Reward of the programme, with the options to redeem it
 */
public class Reward implements Parcelable {
    private String id;
    private String title;
    private String subtitle;
    private String image;
    /**
     * BigInteger goes through the parcel as a tagged value, like the Integer below, so nulls
     * survive.
     */
    private BigInteger retailPrice;
    private Integer amountRedeemed;
    /**
     * Declared as ArrayList because createTypedArrayList returns one; getRedeemOptions exposes it
     * as a List.
     */
    private ArrayList<RedeemOption> redeemOptions;

    public Reward() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public BigInteger getRetailPrice() {
        return retailPrice;
    }

    public Integer getAmountRedeemed() {
        return amountRedeemed;
    }

    public List<RedeemOption> getRedeemOptions() {
        return redeemOptions;
    }

    /**
     * The read order has to match writeToParcel field for field.
     */
    protected Reward(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        image = in.readString();
        retailPrice = (BigInteger) in.readValue(BigInteger.class.getClassLoader());
        amountRedeemed = (Integer) in.readValue(Integer.class.getClassLoader());
        // A null list written by writeTypedList comes back as null.
        redeemOptions = in.createTypedArrayList(RedeemOption.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(image);
        dest.writeValue(retailPrice);
        dest.writeValue(amountRedeemed);
        // Each option writes itself through its own writeToParcel.
        dest.writeTypedList(redeemOptions);
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };
}
