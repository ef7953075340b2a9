/*
 * Text view with TypefaceTextView styling that starts hidden with GONE and, when it leaves the
 * window, cancels the animator held in its field if one is set.
 */
package com.eldevex.brightstamps.modules.ui.component.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.eldevex.framework.ui.view.fontTypeface.TypefaceTextView;

/**
 * Toast-like text view that starts hidden and cancels its animation when detached.
 */
public class StampsToast extends TypefaceTextView {

    private ObjectAnimator animator;

    public StampsToast(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Super runs first, then any running animation is stopped so it no longer targets a
        // detached view.
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

}
