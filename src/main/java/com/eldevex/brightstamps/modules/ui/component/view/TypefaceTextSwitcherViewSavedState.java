/*
 * Parcelable holder for the text of a TypefaceTextSwitcherView next to the view's base state.
 * writeToParcel appends the text after the superclass data and the Parcel constructor reads it
 * back in the same order, so both must change together; CREATOR rebuilds instances through that
 * constructor.
 */
package com.eldevex.brightstamps.modules.ui.component.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class TypefaceTextSwitcherViewSavedState extends View.BaseSavedState {
    /**
     * Package-private so the switcher view can set and read it directly.
     */
    String text;

    TypefaceTextSwitcherViewSavedState(Parcelable superState) {
        super(superState);
    }

    private TypefaceTextSwitcherViewSavedState(Parcel in) {
        super(in);
        this.text = in.readString();
    }

    /**
     * Raw Creator whose createFromParcel and newArray delegate to the typed helpers defined inside
     * it.
     */
    public static final Parcelable.Creator<TypefaceTextSwitcherViewSavedState> CREATOR = new Parcelable.Creator() {

        public TypefaceTextSwitcherViewSavedState parseState(Parcel in) {
            return new TypefaceTextSwitcherViewSavedState(in);
        }

        public TypefaceTextSwitcherViewSavedState[] newStateArray(int size) {
            return new TypefaceTextSwitcherViewSavedState[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return parseState(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newStateArray(size);
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }
}
