/*
 * Represents a price as a whole number of minor units plus a currency and a count of decimal
 * places, turning it into a decimal amount on demand and carrying it through Android parcels. The
 * two public constructors differ only in where the decimal count comes from. The private Parcel
 * constructor restores the three fields in the same order that writeToParcel writes them.
 */
package com.eldevex.brightstamps.modules.domain.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Currency;

/**
 * Holds the information (value as a {@link java.math.BigInteger} and a {@link java.util.Currency}) to display a price of a product.
 */
public class CurrencyPrice implements Parcelable {

    /**
     * Amount in minor units, scaled down by decimalsNumber; for example, 1999 with two decimals
     * means 19.99.
     */
    private BigInteger value;
    private Currency currency;
    /**
     * Digits after the decimal point; it has no setter, so it keeps the value given at
     * construction or unparcelling.
     */
    private int decimalsNumber;

    // Use the default fraction digits number on constructor
    public CurrencyPrice(BigInteger value, Currency currency) {
        // Takes the decimal count from the currency, so a null currency fails here rather than
        // later.
        this(value, currency, currency.getDefaultFractionDigits());
    }

    public CurrencyPrice(BigInteger value, Currency currency, int decimalsNumber) {
        this.value = value;
        this.currency = currency;
        this.decimalsNumber = decimalsNumber;

    }

    public BigInteger getValue() {
        return this.value;
    }

    public void setValue(BigInteger value) {
        this.value = value;
    }

    public Currency getCurrency() {
        return this.currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * Divides value by 10 raised to decimalsNumber, using a power computed as a double: with value
     * 1999 and 2 decimals this is 1999 / 100 = 19.99.
     */
    public BigDecimal getDoubleValue(){
        return new BigDecimal(this.value.toString())
                .divide(new BigDecimal(Math.pow(10, this.decimalsNumber)));
    }

    /** return the value of the {@link BigDecimal} */
    public BigDecimal getBigDecimalValue() {
        // Gives the same result as getDoubleValue, which does the computation.
        return this.getDoubleValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // value is written as its decimal string and rebuilt with new BigInteger on read; the
        // order value, currency, decimals must match the Parcel constructor.
        dest.writeString(this.value.toString());
        dest.writeValue(this.currency);
        dest.writeInt(this.decimalsNumber);
    }

    /**
     * Creator required by Parcelable so the framework can rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CurrencyPrice> CREATOR =
            new Parcelable.Creator<CurrencyPrice>() {

                @Override
                public CurrencyPrice createFromParcel(Parcel parcel) {
                    return new CurrencyPrice(parcel);
                }

                @Override
                public CurrencyPrice[] newArray(int size) {
                    return new CurrencyPrice[size];
                }
            };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; changing one side
     * without the other breaks unparcelling.
     */
    private CurrencyPrice(Parcel in) {
        this.value = new BigInteger(in.readString());
        this.currency = (Currency) in.readValue(Currency.class.getClassLoader());
        this.decimalsNumber = in.readInt();
    }
}
