/*
 * Bundles the loyalty state the SDK shows and caches: the current program, a balance, lists of
 * rewards and bsos, and contents. It implements CacheableData as well as Parcelable. The Parcel
 * order is currentProgram, balance, rewards, bsos, contents, and the write method and the Parcel
 * constructor must follow the same sequence. Getters return the stored lists themselves, so
 * callers that change them change this object.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevex.brightstamps.sdk.data.cache.CacheableData;
import com.eldevex.framework.model.Validate;

import java.util.ArrayList;

public class StampsData implements Parcelable, CacheableData {
    @Validate
    private ArrayList<Reward> rewards;

    @Validate
    private ArrayList<Bso> bsos;
    @Validate
    private CurrentProgram currentProgram;
    private Balance balance;
    private Contents contents;

    /**
     * Starts both lists empty so that a new instance has no null lists; the other fields stay null
     * until set.
     */
    public StampsData() {
        rewards = new ArrayList<>();
        bsos = new ArrayList<>();
    }

    protected StampsData(Parcel in) {
        currentProgram = in.readParcelable(CurrentProgram.class.getClassLoader());
        balance = in.readParcelable(Balance.class.getClassLoader());
        // createTypedArrayList yields null when a null list was written, so lists read from a
        // Parcel can be null even though the default constructor never leaves them so.
        rewards = in.createTypedArrayList(Reward.CREATOR);
        bsos = in.createTypedArrayList(Bso.CREATOR);
        contents = in.readParcelable(Contents.class.getClassLoader());
    }

    public static final Creator<StampsData> CREATOR = new Creator<StampsData>() {
        @Override
        public StampsData createFromParcel(Parcel in) {
            return new StampsData(in);
        }

        @Override
        public StampsData[] newArray(int size) {
            return new StampsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables are written with their class name, which readParcelable resolves with
        // the given class loader.
        dest.writeParcelable(currentProgram, flags);
        dest.writeParcelable(balance, flags);
        // writeTypedList stores a count and then each element without its class name, which is why
        // the reading side passes each element type's CREATOR.
        dest.writeTypedList(rewards);
        dest.writeTypedList(bsos);
        dest.writeParcelable(contents, flags);
    }

    public CurrentProgram getCurrentProgram() {
        return currentProgram;
    }

    public void setCurrentProgram(CurrentProgram currentProgram) {
        this.currentProgram = currentProgram;
    }

    public Balance getBalance() {
        return balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public ArrayList<Reward> getRewards() {
        return rewards;
    }

    public void setRewards(ArrayList<Reward> rewards) {
        this.rewards = rewards;
    }

    public ArrayList<Bso> getBsos() {
        return bsos;
    }

    public void setBsos(ArrayList<Bso> bsos) {
        this.bsos = bsos;
    }

    public Contents getContents() {
        return contents;
    }

    public void setContents(Contents contents) {
        this.contents = contents;
    }
}
