/*
 * TextSwitcher whose two child views are TypefaceTextView instances, so font, strike, caps and
 * size settings reach the text it swaps. Each setter applies the value to both children so the
 * shown one and the next one look the same, while each getter reads only the first. A cached copy
 * of the text decides whether setText animates a change or just replaces the current text, and the
 * cache is carried through saved instance state.
 */
package com.eldevex.brightstamps.modules.ui.component.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import com.eldevex.framework.ui.view.fontTypeface.TypefaceTextView;

/**
 * This class is designed to add the typeface features for the default TextSwitcher.
 */
public class TypefaceTextSwitcherView extends TextSwitcher {
    /**
     * Last text given to setText or setCurrentText; it starts as the empty string, so a first
     * setText with an empty string does not animate.
     */
    private CharSequence text = "";
    private TypefaceTextView firstView;
    private TypefaceTextView secondView;

    public TypefaceTextSwitcherView(Context context) {
        super(context);
        firstView = new TypefaceTextView(context);
        secondView = new TypefaceTextView(context);
        // A ViewSwitcher accepts at most two children, so these two fill it.
        super.addView(firstView);
        super.addView(secondView);
    }

    public TypefaceTextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both children read the same XML attributes, so styling from the layout applies to either
        // view.
        firstView = new TypefaceTextView(context, attrs);
        secondView = new TypefaceTextView(context, attrs);
        super.addView(firstView);
        super.addView(secondView);
    }


    public void setFont(int fnt) {
        firstView.setFont(fnt);
        secondView.setFont(fnt);
    }

    public void setFont(String fnt) {
        firstView.setFont(fnt);
        secondView.setFont(fnt);
    }

    public String getFont() {
        // Reads the first child only; the setters keep both children equal.
        return firstView.getFont();
    }

    public void setFontStyle(String fontStyle) {
        firstView.setFontStyle(fontStyle);
        secondView.setFontStyle(fontStyle);
    }

    public String getFontStyle() {
        return firstView.getFontStyle();
    }

    public void setEllipsizedLine(int ellipsizedLine) {
        firstView.setEllipsizedLine(ellipsizedLine);
        secondView.setEllipsizedLine(ellipsizedLine);
    }

    public void setAllCaps(boolean allCaps) {
        firstView.setAllCaps(allCaps);
        secondView.setAllCaps(allCaps);
    }

    public void setStrike(boolean strike) {
        firstView.setStrike(strike);
        secondView.setStrike(strike);

    }

    public int getStrikeColor() {
        return firstView.getStrikeColor();
    }

    public void setStrikeColor(int strikeColor) {
        firstView.setStrikeColor(strikeColor);
        secondView.setStrikeColor(strikeColor);
    }

    public void setStrikeTextColor(int strikeColor) {
        firstView.setStrikeTextColor(strikeColor);
        secondView.setStrikeTextColor(strikeColor);

    }

    public int getStrikeTextColor() {
        return firstView.getStrikeTextColor();
    }

    public void setIconColor(int mIconColor) {
        firstView.setIconColor(mIconColor);
        secondView.setIconColor(mIconColor);
    }

    public void setTextSizeWithUnit(int unit, float size) {
        firstView.setTextSize(unit, size);
        secondView.setTextSize(unit, size);
    }

    public void setTextSize(float size) {
        firstView.setTextSize(size);
        secondView.setTextSize(size);
    }

    public int getTextLength(){
        // Length of the cached text, not of what a child view currently shows.
        return text.length();
    }

    @Override
    public void setText(CharSequence data) {
        // data must not be null. A changed value, e.g. "A" to "B", goes through the animated
        // super.setText; the same value again goes to setCurrentText, which replaces the text
        // without animation.
        if (!data.equals(this.text)) {
            super.setText(data);
            text = data;
        } else {
            setCurrentText(data);
        }
    }

    @Override
    public void setCurrentText(CharSequence currentText) {
        super.setCurrentText(currentText);
        // Keeps the cache in step when callers set text without animation.
        text = currentText;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TypefaceTextSwitcherViewSavedState state = new TypefaceTextSwitcherViewSavedState(superState);
        // Only the text is added to the base state.
        state.text = text.toString();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof TypefaceTextSwitcherViewSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        TypefaceTextSwitcherViewSavedState myState = (TypefaceTextSwitcherViewSavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());


        // Restores the cache so getTextLength and the change check in setText see the saved text.
        text = myState.text;

        super.onRestoreInstanceState(state);
    }

}
