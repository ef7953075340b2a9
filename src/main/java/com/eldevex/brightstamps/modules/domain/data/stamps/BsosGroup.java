/*
 * Pairs a group title with the BsosList of entries filed under it, and lets the pair travel
 * through an Android Parcel. writeToParcel and the Parcel constructor handle the title first and
 * the list second, so any new field must take the same position in both.
 */
package com.eldevex.brightstamps.modules.domain.data.stamps;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;

/**
 * Class object containing bsos list which belong to a group.
 */
public class BsosGroup implements Parcelable {

    // section: class properties

    // --> title of the group

    private String title;

    // --> group

    private BsosList bsosList;


    // section: constructors

    public BsosGroup() {

    }

    public BsosGroup(String title, BsosList bsosList) {
        this.title = title;
        this.bsosList = bsosList;
    }


    // section: bean

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BsosList getBsosList() {
        return bsosList;
    }

    public void setBsosList(BsosList bsosList) {
        this.bsosList = bsosList;
    }


    // section: parcelable

    public static final Parcelable.Creator<BsosGroup> CREATOR = new Parcelable.Creator<BsosGroup>() {
        @Override
        public BsosGroup createFromParcel(Parcel in) {
            return new BsosGroup(in);
        }

        @Override
        public BsosGroup[] newArray(int size) {
            return new BsosGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // The list is written with its class name so that readParcelable can create the right type
        // again; flags are passed on unchanged.
        dest.writeParcelable(bsosList, flags);
    }

    protected BsosGroup(Parcel in) {
        title = in.readString();
        // The BsosList class loader is supplied so the nested parcelable's class can be found when
        // reading.
        bsosList = in.readParcelable(BsosList.class.getClassLoader());
    }
}
