/*
 * Scales an image so its width fills the width the parent offers and sets the view height to keep
 * the image's aspect ratio. The constructor chain ends in the three-argument constructor, which
 * creates the shared matrix and switches to matrix scaling. Each measure pass then recomputes the
 * scale and hands it to the view through setImageMatrix.
 */
package com.eldevex.framework.ui.view.image;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FillWidthImageView extends ImageView {

    private final Matrix matrix;

    public FillWidthImageView(final Context context) {
        this(context, null);
    }

    public FillWidthImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillWidthImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.matrix = new Matrix();

        initView(context, attrs, defStyle);
    }

    /**
     * Initializes the {@link FillWidthImageView} view.
     */
    protected void initView(final Context context, final AttributeSet attrs, final int defStyle) {
        // Matrix scaling makes the view draw with the image matrix set in onMeasure; other scale
        // types would ignore that matrix.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (getDrawable() != null) {
            // get the original size
            int originalWidth = MeasureSpec.getSize(widthMeasureSpec);

            // The width comes from the spec size whatever its mode. For example, 1080 offered over
            // an intrinsic width of 540 gives scale 2.0, so an intrinsic height of 300 measures as
            // 600.
            float scale = divide(originalWidth, getDrawable().getIntrinsicWidth());
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);

            // set new measured size
            setMeasuredDimension(originalWidth, (int) (scale * getDrawable().getIntrinsicHeight()));
        } else {
            // With no drawable there is nothing to scale, so standard measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private float divide(float dividend, float divisor) {
        return dividend / divisor;
    }
}
