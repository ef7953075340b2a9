/*
 * Parcelable FAQ topic: a title and its questions. The questions are parceled as a typed list
 * using FaqQuestion's CREATOR, so each question writes and reads itself. The title is written
 * first and the list second, in both directions.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic of the FAQ: a title and its questions
 */
public class FaqTopic implements Parcelable {
    private String title;
    /**
     * Declared as ArrayList because createTypedArrayList returns one; the getter hands it out as a
     * List.
     */
    private ArrayList<FaqQuestion> questions;

    public String getTitle() {
        return title;
    }

    public List<FaqQuestion> getQuestions() {
        return questions;
    }

    protected FaqTopic(Parcel in) {
        title = in.readString();
        // writeTypedList writes a null list as a marker, so a topic without questions reads back
        // with null, not an empty list.
        questions = in.createTypedArrayList(FaqQuestion.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(questions);
    }

    public static final Creator<FaqTopic> CREATOR = new Creator<FaqTopic>() {
        @Override
        public FaqTopic createFromParcel(Parcel in) {
            return new FaqTopic(in);
        }

        @Override
        public FaqTopic[] newArray(int size) {
            return new FaqTopic[size];
        }
    };
}
