/*
 * Parcelable pair of one FAQ question and its answer. It is built only from a parcel or by
 * deserialization, since there is no public constructor and there are no setters. FaqTopic parcels
 * its list of questions with CREATOR.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Question of the FAQ with its answer
 */
public class FaqQuestion implements Parcelable {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Reads question, then answer, the order writeToParcel writes them.
     */
    protected FaqQuestion(Parcel in) {
        question = in.readString();
        answer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the order the parcel constructor has to read.
        dest.writeString(question);
        dest.writeString(answer);
    }

    public static final Creator<FaqQuestion> CREATOR = new Creator<FaqQuestion>() {
        @Override
        public FaqQuestion createFromParcel(Parcel in) {
            return new FaqQuestion(in);
        }

        @Override
        public FaqQuestion[] newArray(int size) {
            return new FaqQuestion[size];
        }
    };
}
