/*
 * Draws a horizontal divider under the rows of a RecyclerView and reserves matching space below
 * each row. The drawable comes from the theme's listDivider, replaced by the dividerDrawable XML
 * attribute when that is set, and the showFirstDivider and showLastDivider flags choose which rows
 * get one. getItemOffsets makes the gap during layout and onDraw paints into it, both sized by the
 * drawable's intrinsic height.
 */
package com.eldevex.brightstamps.modules.ui.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.eldevex.brightstamps.huaguan.R;

/**
 * Item decoration that draws a divider below the children of a vertical RecyclerView.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so index 0 in the constructor reads the theme's listDivider
     * drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private boolean showHeader;
    private boolean showFirstDivider;
    private boolean showLastDivider;
    /**
     * Null when neither the theme nor the XML provides a drawable; offsets and drawing are then
     * skipped.
     */
    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // Runs after the theme lookup so a dividerDrawable given in XML overrides the theme
        // divider.
        readAttributes(context, attrs, defStyle);
        // Vertical is the only orientation onDraw handles; 0 is accepted but draws nothing.
        setOrientation(1);
    }

    protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.dividers_recycler_view, defStyle, 0);
        showHeader = attributes.getBoolean(R.styleable.dividers_recycler_view_showHeader, true);
        showFirstDivider = attributes.getBoolean(R.styleable.dividers_recycler_view_showFirstDivider, true);
        showLastDivider = attributes.getBoolean(R.styleable.dividers_recycler_view_showLastDivider, true);
        if (attributes.hasValue(R.styleable.dividers_recycler_view_dividerDrawable)) {
            divider = attributes.getDrawable(R.styleable.dividers_recycler_view_dividerDrawable);
        }
        attributes.recycle();
    }

    /**
     * @param orientation 0 for horizontal, 1 for vertical
     */
    public void setOrientation(int orientation) {
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            drawVertical(canvas, parent);
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }
        // Reserves a bottom gap of the divider's height; with showFirstDivider off, the item at
        // adapter position 0 gets none, and so does a view whose adapter position is -1.
        if (showFirstDivider || parent.getChildAdapterPosition(view) > 0) {
            outRect.bottom = divider.getIntrinsicHeight();

        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        if (divider == null) {
            return;
        }
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // With showFirstDivider off the loop skips attached child 0, which is the first visible
        // row and not necessarily adapter position 0.
        final int start = showFirstDivider ? 0 : 1;
        int dividerHeight = divider.getIntrinsicHeight();
        // Covers every attached child but the last, which the block below handles under
        // showLastDivider.
        for (int i = start; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts right under the child's bottom margin and follows its vertical
            // translation, so it moves with animated rows; e.g. bottom 200, margin 8 and
            // translationY 3.4 give top 211.
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        if (showLastDivider && childCount > 0) {
            final View child = parent.getChildAt(childCount - 1);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
