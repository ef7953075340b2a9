/*
 * Parcelable transaction on a member's stamps: id, type, mutation, creation date and nested
 * metadata. The type is stored as its raw string and turned into a TransactionType by fromType on
 * each getTransactionType call. writeToParcel and the parcel constructor handle the fields in the
 * same order, and the metadata goes through the parcel as a nested Parcelable.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Transaction on a member's stamps: a signed mutation of a type
 */
public class Transaction implements Parcelable {
    private String transactionId;
    /**
     * Kept as the raw string, so a type that fromType cannot map is still parceled unchanged.
     */
    private String type;
    private Integer mutation;
    private Date createdOn;
    private TransactionMetadata metadata;

    public Transaction() {
    }

    public String getTransactionId() {
        return transactionId;
    }

    public TransactionType getTransactionType() {
        return TransactionType.fromType(type);
    }

    public Integer getMutation() {
        return mutation;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public TransactionMetadata getMetadata() {
        return metadata;
    }

    /**
     * The read order has to match writeToParcel, or the fields take each other's values.
     */
    protected Transaction(Parcel in) {
        transactionId = in.readString();
        type = in.readString();
        mutation = (Integer) in.readValue(Integer.class.getClassLoader());
        createdOn = (Date) in.readValue(Date.class.getClassLoader());
        // Read with the metadata class's own loader; writeParcelable writes the class name first
        // so the right CREATOR is found, and a null metadata reads back as null.
        metadata = in.readParcelable(TransactionMetadata.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(type);
        dest.writeValue(mutation);
        dest.writeValue(createdOn);
        // The flags are passed on so the nested object writes under the same conditions as this
        // one.
        dest.writeParcelable(metadata, flags);
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
