/*
 * Wraps a list of Bso items so the whole list can be parcelled and cached as one object. The list
 * is written with writeTypedList and rebuilt through Bso.CREATOR.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.brightstamps.sdk.data.cache.CacheableData;

import java.util.ArrayList;
import java.util.List;

/**
 * Cacheable list of Bso items
 */
public class BsosList implements Parcelable, CacheableData {

    private List<Bso> bsos;

    public BsosList() {
    }

    public List<Bso> getBsos() {
        return bsos;
    }

    public void setBsos(List<Bso> bsos) {
        this.bsos = bsos;
    }

    /**
     * Always fills a new ArrayList, so a parcelled copy never shares the original's list object.
     * The no-arg constructor instead leaves bsos null until setBsos is called.
     */
    protected BsosList(Parcel in) {
        bsos = new ArrayList<Bso>();
        in.readTypedList(bsos, Bso.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(bsos);
    }

    public static final Creator<BsosList> CREATOR = new Creator<BsosList>() {
        @Override
        public BsosList createFromParcel(Parcel in) {
            return new BsosList(in);
        }

        @Override
        public BsosList[] newArray(int size) {
            return new BsosList[size];
        }
    };
}
