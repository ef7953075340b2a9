/*
 * RecyclerView that stops touches from additional fingers: each constructor attaches one item
 * touch listener that intercepts a second pointer going down, while the first finger's gesture
 * passes to the items as usual.
 */
package com.eldevex.brightstamps.modules.ui.component.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SingleTouchRecyclerView extends RecyclerView {

    public SingleTouchRecyclerView(Context context) {
        super(context);
        ignoreMultiTouch();
    }

    public SingleTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ignoreMultiTouch();
    }

    public SingleTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ignoreMultiTouch();
    }

    /**
     * Intercepts secondary pointer downs so that only a single touch reaches the children.
     */
    private void ignoreMultiTouch() {
        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // ACTION_MASK drops the pointer-index bits, so a second finger's action 0x0105
                // reduces to ACTION_POINTER_DOWN and is intercepted; the first finger's
                // ACTION_DOWN never is.
                return (motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }
}
