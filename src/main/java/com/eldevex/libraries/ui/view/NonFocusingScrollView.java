/*
 * Scroll view whose children are not given focus when focus is passed down to it, because the
 * usual search among descendants is skipped.
 */
package com.eldevex.libraries.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that does not allow child views to get focus
 */
public class NonFocusingScrollView extends ScrollView {

    public NonFocusingScrollView(Context context) {
        super(context);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
            Rect previouslyFocusedRect) {
        // Returning true reports the request as handled even though no child is asked to take
        // focus.
        return true;
    }

}
