package com.eldevex.brightstamps.modules.ui.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.eldevex.brightstamps.huaguan.R;

/**
 * Circular progress indicator.
 * <p>
 * Indeterminate (the default) it draws a rotating arc; determinate it draws an arc for a
 * progress between 0 and 100. The rotation is driven by drawing, so it only runs while the view
 * is shown.
 * </p>
 */
public class CircularProgressView extends View {

    private static final float MAX_PROGRESS = 100f;
    private static final long ROTATION_DURATION = 1000;
    private static final float INDETERMINATE_SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private boolean indeterminate = true;
    private boolean running = true;
    private float progress;
    private long startTime = SystemClock.uptimeMillis();

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.mainBrand));
    }

    /**
     * Switches between the rotating arc and the progress arc.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    /**
     * Sets the progress, from 0 to 100, shown when not indeterminate.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    /**
     * Starts the rotation.
     */
    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * Stops the rotation and clears the progress.
     */
    public void reset() {
        running = false;
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);

        if (indeterminate) {
            float rotation = 0f;
            if (running) {
                long elapsed = (SystemClock.uptimeMillis() - startTime) % ROTATION_DURATION;
                rotation = 360f * elapsed / ROTATION_DURATION;
            }
            canvas.drawArc(bounds, rotation - 90f, INDETERMINATE_SWEEP, false, paint);
            if (running) {
                postInvalidateOnAnimation();
            }
        } else if (progress > 0f) {
            canvas.drawArc(bounds, -90f, 360f * progress / MAX_PROGRESS, false, paint);
        }
    }
}
