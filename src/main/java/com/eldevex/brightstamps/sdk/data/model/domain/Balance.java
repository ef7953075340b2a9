/*
 * Holds a points balance together with the latest transaction, the last modification time and the
 * last redemption. Gson parses it, taking the latest transaction from the key "lastTX", and it is
 * passed as a Parcelable. Setters let callers adjust a balance after parsing. The Parcel
 * constructor must read fields in the order writeToParcel writes them.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.eldevex.framework.model.Validate;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Points balance available information
 */
public class Balance implements Parcelable {

    /**
     * The point count, held as a BigInteger with no fixed size limit.
     */
    @Validate
    private BigInteger value;
    @SerializedName("lastTX")
    private Transaction lastTransaction;
    private Date lastModified;
    private Transaction lastRedeem;


    public Balance() {
    }

    /**
     * value and lastModified go through readValue as Serializable values, while both transactions
     * are nested Parcelables read with Transaction's class loader. A null transaction is written
     * as a null marker and read back as null.
     */
    protected Balance(Parcel in) {
        value = (BigInteger) in.readValue(BigDecimal.class.getClassLoader());
        lastTransaction = in.readParcelable(Transaction.class.getClassLoader());
        lastModified = (Date) in.readValue(Date.class.getClassLoader());
        lastRedeem = in.readParcelable(Transaction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passes its own flags on to the nested transactions, so they are written in the same mode as
     * this object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
        dest.writeParcelable(lastTransaction, flags);
        dest.writeValue(lastModified);
        dest.writeParcelable(lastRedeem, flags);
    }

    public BigInteger getValue() {
        return value;
    }

    public Transaction getLastTransaction() {
        return lastTransaction;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public Transaction getLastRedeem() {
        return lastRedeem;
    }

    public static final Creator<Balance> CREATOR = new Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel in) {
            return new Balance(in);
        }

        @Override
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };

    public void setValue(BigInteger value) {
        this.value = value;
    }

    public void setLastTransaction(Transaction lastTransaction) {
        this.lastTransaction = lastTransaction;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void setLastRedeem(Transaction lastRedeem) {
        this.lastRedeem = lastRedeem;
    }
}
