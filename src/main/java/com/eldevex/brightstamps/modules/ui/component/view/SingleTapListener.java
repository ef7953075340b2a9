package com.eldevex.brightstamps.modules.ui.component.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that only reports single taps; all other gestures are ignored.
 */
public abstract class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public abstract boolean onSingleTapUp(MotionEvent e);
}
