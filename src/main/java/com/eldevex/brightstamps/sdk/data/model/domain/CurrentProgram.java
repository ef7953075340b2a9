/*
 * Describes the loaded loyalty program: its identity, retailer and title, point and money
 * settings, currency and timezone, four start/end date pairs (for the whole program, collecting,
 * redeeming and offers), and an ended flag. It is populated through setters, cached, and passed as
 * a Parcelable. writeToParcel and the Parcel constructor handle the same nineteen fields in the
 * same order. They mix value writes, a plain int and a byte, so each field's write and read calls
 * must stay paired.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.brightstamps.sdk.data.cache.CacheableData;
import com.eldevex.framework.model.Validate;

import java.util.Date;

/**
 * Current loaded program information
 */
public class CurrentProgram implements Parcelable, CacheableData {

    private String id;
    private String state;
    private String program;
    private String retailerName;
    private String programTitle;
    /**
     * A boxed Integer, so an absent value stays null. It is parcelled with writeValue and
     * readValue, which keep that null.
     */
    private Integer unitsCurrencyPerPoint;
    private Integer stampsScale;
    @Validate
    private Integer moneyDecimals;
    @Validate
    private String currency;
    private String timezone;

    /**
     * Start date object for the program
     */
    @Validate
    private Date programStartDateTime;

    /**
     * End date object for the program
     */
    @Validate
    private Date programEndDateTime;

    /**
     * Start date object to collect points for the program
     */
    private Date collectStartDateTime;

    /**
     * End date object to collect points for the program
     */
    private Date collectEndDateTime;

    /**
     * Start date object to redeem points for the program
     */
    private Date redeemStartDateTime;

    /**
     * End date object to redeem points for the program
     */
    private Date redeemEndDateTime;

    /**
     * Start date object for the offers for the program
     */
    private Date commercialStartDateTime;

    /**
     * End date object for the offers for the program
     */
    private Date commercialEndDateTime;

    /**
     * Whether the program has ended
     */
    @Validate
    private Boolean hasEnded;

    /**
     * Leaves every field null, including moneyDecimals and hasEnded, which writeToParcel unboxes.
     */
    public CurrentProgram() {
    }

    /**
     * Reads in writeToParcel's order. Each Integer and Date read through readValue returns null
     * where null was written, and the eight dates come back as Date objects restored from their
     * Serializable form.
     */
    protected CurrentProgram(Parcel in) {
        this.id = in.readString();
        this.state = in.readString();
        this.program = in.readString();
        this.retailerName = in.readString();
        this.programTitle = in.readString();
        this.unitsCurrencyPerPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stampsScale = (Integer) in.readValue(Integer.class.getClassLoader());
        // Autoboxes the plain int read into the Integer field.
        this.moneyDecimals = in.readInt();
        this.currency = in.readString();
        this.timezone = in.readString();
        this.programStartDateTime = (Date) in.readValue(Date.class.getClassLoader());
        this.programEndDateTime = (Date) in.readValue(Date.class.getClassLoader());
        this.collectStartDateTime = (Date) in.readValue(Date.class.getClassLoader());
        this.collectEndDateTime = (Date) in.readValue(Date.class.getClassLoader());
        this.redeemStartDateTime = (Date) in.readValue(Date.class.getClassLoader());
        this.redeemEndDateTime = (Date) in.readValue(Date.class.getClassLoader());
        this.commercialStartDateTime = (Date) in.readValue(Date.class.getClassLoader());
        this.commercialEndDateTime = (Date) in.readValue(Date.class.getClassLoader());
        // Any non-zero byte means true, so after a round trip hasEnded is true or false, never
        // null.
        this.hasEnded = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.state);
        dest.writeString(this.program);
        dest.writeString(this.retailerName);
        dest.writeString(this.programTitle);
        dest.writeValue(this.unitsCurrencyPerPoint);
        dest.writeValue(this.stampsScale);
        // Unboxes moneyDecimals, so it must be set before parcelling.
        dest.writeInt(this.moneyDecimals);
        dest.writeString(this.currency);
        dest.writeString(this.timezone);
        dest.writeValue(this.programStartDateTime);
        dest.writeValue(this.programEndDateTime);
        dest.writeValue(this.collectStartDateTime);
        dest.writeValue(this.collectEndDateTime);
        dest.writeValue(this.redeemStartDateTime);
        dest.writeValue(this.redeemEndDateTime);
        dest.writeValue(this.commercialStartDateTime);
        dest.writeValue(this.commercialEndDateTime);
        // Stores the flag as 1 or 0. It is unboxed here, so hasEnded must be set before
        // parcelling, just as moneyDecimals must be.
        dest.writeByte((byte) (this.hasEnded ? 1 : 0));
    }

    public static final Creator<CurrentProgram> CREATOR = new Creator<CurrentProgram>() {
        @Override
        public CurrentProgram createFromParcel(Parcel in) {
            return new CurrentProgram(in);
        }

        @Override
        public CurrentProgram[] newArray(int size) {
            return new CurrentProgram[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    /**
     * Returns null when the value was never set, and also after a Parcel round trip of a null
     * value.
     */
    public Integer getUnitsCurrencyPerPoint() {
        return unitsCurrencyPerPoint;
    }

    public void setUnitsCurrencyPerPoint(Integer unitsCurrencyPerPoint) {
        this.unitsCurrencyPerPoint = unitsCurrencyPerPoint;
    }

    public Integer getStampsScale() {
        return stampsScale;
    }

    public void setStampsScale(Integer stampsScale) {
        this.stampsScale = stampsScale;
    }

    public Integer getMoneyDecimals() {
        return moneyDecimals;
    }

    public void setMoneyDecimals(Integer moneyDecimals) {
        this.moneyDecimals = moneyDecimals;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * The program-wide window. The collect, redeem and commercial pairs are stored independently,
     * and nothing here checks that they fall inside this window.
     */
    public Date getProgramStartDateTime() {
        return programStartDateTime;
    }

    public void setProgramStartDateTime(Date programStartDateTime) {
        this.programStartDateTime = programStartDateTime;
    }

    public Date getProgramEndDateTime() {
        return programEndDateTime;
    }

    public void setProgramEndDateTime(Date programEndDateTime) {
        this.programEndDateTime = programEndDateTime;
    }

    public Date getCollectStartDateTime() {
        return collectStartDateTime;
    }

    public void setCollectStartDateTime(Date collectStartDateTime) {
        this.collectStartDateTime = collectStartDateTime;
    }

    public Date getCollectEndDateTime() {
        return collectEndDateTime;
    }

    public void setCollectEndDateTime(Date collectEndDateTime) {
        this.collectEndDateTime = collectEndDateTime;
    }

    public Date getRedeemStartDateTime() {
        return redeemStartDateTime;
    }

    public void setRedeemStartDateTime(Date redeemStartDateTime) {
        this.redeemStartDateTime = redeemStartDateTime;
    }

    public Date getRedeemEndDateTime() {
        return redeemEndDateTime;
    }

    public void setRedeemEndDateTime(Date redeemEndDateTime) {
        this.redeemEndDateTime = redeemEndDateTime;
    }

    public Date getCommercialStartDateTime() {
        return commercialStartDateTime;
    }

    public void setCommercialStartDateTime(Date commercialStartDateTime) {
        this.commercialStartDateTime = commercialStartDateTime;
    }

    public Date getCommercialEndDateTime() {
        return commercialEndDateTime;
    }

    public void setCommercialEndDateTime(Date commercialEndDateTime) {
        this.commercialEndDateTime = commercialEndDateTime;
    }

    /**
     * Returns the boxed flag. It can be null on a freshly constructed object but not after a
     * Parcel round trip.
     */
    public Boolean getHasEnded() {
        return hasEnded;
    }

    /**
     * Accepts null, although writeToParcel needs a value.
     */
    public void setHasEnded(Boolean hasEnded) {
        this.hasEnded = hasEnded;
    }
}
