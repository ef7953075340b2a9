/*
 * Parcelable bonus stamp offer: id, title, image and a start and end date. Title and both dates
 * carry the framework's @Validate mark, while id and image do not. writeToParcel and the parcel
 * constructor handle the fields in the same order: id, title, image, startDate, endDate.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.framework.model.Validate;

import java.util.Date;

/**
 * Bonus stamp offer
 */
public class Bso implements Parcelable {
    /**
     * Parceled but has no getter.
     */
    private String id;
    @Validate
    private String title;
    private String image;
    @Validate
    private Date startDate;
    @Validate
    private Date endDate;

    public Bso() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * The read order has to match writeToParcel field for field.
     */
    protected Bso(Parcel in) {
        id = in.readString();
        title = in.readString();
        image = in.readString();
        // readValue reads the type tag that writeValue wrote, so a missing date comes back as
        // null.
        startDate = (Date) in.readValue(Date.class.getClassLoader());
        endDate = (Date) in.readValue(Date.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image);
        // writeValue tags each value with its kind, which lets null dates pass through the parcel.
        dest.writeValue(startDate);
        dest.writeValue(endDate);
    }

    public static final Creator<Bso> CREATOR = new Creator<Bso>() {
        @Override
        public Bso createFromParcel(Parcel in) {
            return new Bso(in);
        }

        @Override
        public Bso[] newArray(int size) {
            return new Bso[size];
        }
    };
}
