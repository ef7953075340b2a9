/*
 * Holds a program's Currency together with its number of money decimals, so both can be passed
 * between Android components through a Parcel. writeToParcel and the Parcel constructor handle
 * currency first and decimals second, so the two must always change together.
 */
package com.eldevex.brightstamps.modules.domain.data.program;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Currency;

/**
 * Object containing the program related currency information.
 */
public class ProgramCurrency implements Parcelable {

    // section: class properties

    // --> currency object

    private Currency currency;

    // --> number of decimals

    private int moneyDecimals;


    // section: constructor

    public ProgramCurrency() {

    }

    /**
     * moneyDecimals is stored as given and is not checked against the currency's own default
     * fraction digits.
     */
    public ProgramCurrency(Currency currency, int moneyDecimals) {
        this.currency = currency;
        this.moneyDecimals = moneyDecimals;
    }


    // section: accessor

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public int getMoneyDecimals() {
        return moneyDecimals;
    }

    public void setMoneyDecimals(int moneyDecimals) {
        this.moneyDecimals = moneyDecimals;
    }


    // section: parcelable

    public static final Creator<ProgramCurrency> CREATOR = new Creator<ProgramCurrency>() {

        @Override
        public ProgramCurrency createFromParcel(Parcel in) {
            return new ProgramCurrency(in);
        }

        @Override
        public ProgramCurrency[] newArray(int size) {
            return new ProgramCurrency[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type marker with the value, so readValue can rebuild the Currency,
        // which Parcel carries as a Serializable.
        dest.writeValue(currency);
        dest.writeInt(moneyDecimals);
    }

    protected ProgramCurrency(Parcel in) {
        // Reads must mirror the order in writeToParcel; swapping these two reads would misread the
        // parcel.
        currency = (Currency) in.readValue(Currency.class.getClassLoader());
        moneyDecimals = in.readInt();
    }
}
