/*
 * Records the stamps collected between two dates and a rank percentage. All values are set
 * together by the constructor and read through getters whose names differ from the fields. Dates
 * are parcelled as epoch milliseconds with -1 standing for null, so the Parcel constructor and
 * writeToParcel must agree on that sentinel and on field order.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.framework.model.Validate;

import java.util.Date;

/**
 * Collection for period object,
 * holding the stamps collected in a period.
 */
public class CollectionForPeriod implements Parcelable {

    @Validate
    private Date startDate;
    @Validate
    private Date endDate;

    @Validate
    private int totalCollectedStamps;

    @Validate
    private int percentageRank;

    public CollectionForPeriod(Date startDate, Date endDate, int totalCollectedStamps, int percentageRank) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.totalCollectedStamps = totalCollectedStamps;
        this.percentageRank = percentageRank;
    }

    /**
     * Returns totalCollectedStamps.
     */
    public int getTotalStamps() {
        return totalCollectedStamps;
    }

    /**
     * Returns percentageRank unchanged.
     */
    public int getPercentageBeaten() {
        return percentageRank;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    protected CollectionForPeriod(Parcel in) {

        // -1 marks a missing date
        long startDateMilis =  in.readLong();
        if (startDateMilis != -1) {
            startDate = new Date(startDateMilis);
        }
        // For example, an end date at 1000 ms is written as 1000 and rebuilt here as new
        // Date(1000), while a null end date is written as -1 and left null.
        long endDateMilis =  in.readLong();
        if (endDateMilis != -1) {
            endDate = new Date(endDateMilis);
        }

        totalCollectedStamps = in.readInt();
        percentageRank = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same sentinel as the reader: a null date becomes -1 rather than being written
        // as an object.
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
        dest.writeLong(endDate != null ? endDate.getTime() : -1);
        dest.writeInt(totalCollectedStamps);
        dest.writeInt(percentageRank);
    }

    public static final Creator<CollectionForPeriod> CREATOR = new Creator<CollectionForPeriod>() {
        @Override
        public CollectionForPeriod createFromParcel(Parcel in) {
            return new CollectionForPeriod(in);
        }

        @Override
        public CollectionForPeriod[] newArray(int size) {
            return new CollectionForPeriod[size];
        }
    };
}
