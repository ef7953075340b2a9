package com.eldevex.brightstamps.modules.ui.view.onepager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.eldevex.brightstamps.modules.ui.component.view.ContextCallback;
import com.eldevex.brightstamps.modules.ui.component.view.SingleTouchRecyclerView;

/**
 * The {@link RecyclerView} extension to track the pulling of the very top
 * elements to an optional distance. The pull progress and whether the
 * threshold distance was reached are reported to an optional listener.
 */
public class PullTrackingRecyclerView extends SingleTouchRecyclerView implements PullTrackable {

    /**
     * Y where the current pull started. 0 means unset, and then drag distance is measured from the
     * first historical sample of the event.
     */
    private float touchStartY;

    // whether the pull gesture is enabled, and whether the current pull went past its start
    private boolean pullEnabled = true, overscrolled = false;
    /**
     * When false, every touch is consumed without reaching RecyclerView, so the list cannot be
     * scrolled by touch.
     */
    private boolean scrollEnabled = true;

    // tracks the current pulling state
    private boolean pulling, thresholdReached, refreshing;

    // threshold to set the refreshing event
    private int threshold;

    // used to track the pull progress
    private PullListener pullListener;

    // the one-shot scroll listener of the last complete listener installed
    private OnScrollListener pullCompleteScrollListener;

    // measured scroll offset
    private int trackedScrollOffset = 0;

    public PullTrackingRecyclerView(Context context) {
        this(context, null);
    }

    public PullTrackingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swipe handling and the lazy default threshold are set up at construction, before any
        // layout manager exists.
        initTouchHelper();
    }

    /**
     * Just to make sure the internal implementation reflects the currently
     * supported layout manager type
     * @param layoutManager required to be an instance of {@link LinearLayoutManager}
     *                      otherwise, an {@link UnsupportedOperationException} is thrown
     */
    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        // isAtTop casts to LinearLayoutManager, so any other manager is rejected here instead of
        // failing later with a ClassCastException. null is rejected too.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new UnsupportedOperationException("Just linear layout manager supported");
        }
        super.setLayoutManager(layoutManager);
    }

    /**
     * Makes the control blocking or allowing scrolling
     * @param isScrollEnabled true to enable scrolling, false to disable
     */
    @Override
    public void setIsScrollEnabled(boolean isScrollEnabled) {
        this.scrollEnabled = isScrollEnabled;
    }

    /**
     * Returns the pixel value needed of the drag gesture to
     * make the current drag consider to trigger the refresh state
     * @return int pixel value considered to be the limit
     */
    public int getThreshold() { return threshold; }

    /**
     * Sets the pixel value needed of the drag gesture to
     * make the current drag consider to trigger the refresh state
     * @param threshold int distance to reach the state to change
     */
    @Override
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Enable or Disable the swipe used to refresh the data.
     * @param pullEnabled true to enable, false to disable it
     */
    @Override
    public void setIsPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    private void initTouchHelper() {
        // No drag directions and left/right swipes. getMovementFlags limits swiping to holders
        // that implement ContextCallback.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Items are never reordered.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (viewHolder instanceof ContextCallback) {
                    ((ContextCallback) viewHolder).apply(viewHolder.itemView.getContext());
                }
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return viewHolder instanceof ContextCallback ? super.getMovementFlags(recyclerView, viewHolder) : 0;
            }
        }).attachToRecyclerView(this);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on the first call, so the default threshold is computed once, when the
                // height is known. Returning true lets the draw proceed.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // a quarter of the height, unless a threshold was set before the first draw
                if (threshold == 0) {
                    // For example, a 1200px tall list gets a 300px threshold.
                    threshold = PullTrackingRecyclerView.this.getHeight() / 4;
                }
                return true;
            }
        });
    }

    /**
     * Tells whether the list is at its top, i.e. the leading position
     * reported by the layout manager is 0
     * @return true when the reported position is 0, false otherwise
     */
    @Override
    public boolean isAtTop() {
        // The first item must be completely visible, so a partly cut first item counts as not at
        // top. With an empty adapter the position is -1, so an empty list is never at top.
        return ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
    }

    /**
     * Intercepts the pull gesture and externalizes it to the tracker,
     * otherwise, if there is nothing to deal with, the interception
     * is left to the {@link RecyclerView} to handle the event itself.
     * @param ev the up-to-date gesture that occurred
     * @return the determinant judgement over the engagement given the current state
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;

        // The event is consumed without being passed on, so no touch scrolling happens while
        // scrolling is disabled.
        if (!scrollEnabled) return true;

        if (!pullEnabled || refreshing)
            result = super.onTouchEvent(ev);
        else
            switch (android.support.v4.view.MotionEventCompat.getActionMasked(ev)) {

                case MotionEvent.ACTION_MOVE: {
                    // A pull starts only at the top, after more than 1px of downward drag within
                    // this event, and only if the threshold is not already reached. The current Y
                    // becomes the start from then on.
                    if (!pulling && isAtTop() && !thresholdReached && getDragDistance(ev) > 1)
                        unleashTouch(true, ev.getY());
                    if (pulling) {
                        float distance = getDragDistance(ev);
                        float value = normalizeDistance(distance);
                        // overscrolled latches once progress turns positive. Dragging back to or
                        // above the start then resets the pull, and later moves go back to normal
                        // scrolling.
                        overscrolled = overscrolled || value > 0f;
                        if (overscrolled) {
                            if (value <= 0f) forceInit();
                        }
                        // Follows the current distance, so dragging back below the threshold
                        // clears it again.
                        thresholdReached = distance >= threshold;
                        if (pullListener != null) {
                            pullListener.onPullProgress(value);
                        }
                        // The move is consumed, so the list does not scroll while pulling.
                        result = true;
                    } else result = super.onTouchEvent(ev);
                } break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if (pulling) {
                        // The listener learns whether the release happened past the threshold.
                        // super still receives UP/CANCEL so RecyclerView can end its own gesture.
                        refreshing = true;
                        if (pullListener != null) {
                            pullListener.onPullStateChanged(thresholdReached);
                        }
                    }
                    // Resets on every release, whether or not a pull was active.
                    forceInit();
                    result = super.onTouchEvent(ev);
                } break;

                default: {
                    result = super.onTouchEvent(ev);
                } break;

            }

        return result;

    }
    private float getDragDistance(MotionEvent event) {
        // For example, with no start set, history at 500 and current Y at 512, the distance is 12.
        // With no history it is 0. A real start at Y=0 is treated as unset.
        return touchStartY == 0f ?
                event.getHistorySize() != 0 ? event.getY()-event.getHistoricalY(0, 0) : 0f :
                event.getY()-touchStartY;
    }
    private float normalizeDistance(float distance) {
        // For example, a distance of 150 with a threshold of 300 gives 0.5.
        return distance / threshold;
    }
    private void forceInit() {
        unleashTouch(false);
        touchStartY = 0f;
        overscrolled = false;
    }
    private void unleashTouch(boolean pull) {
        unleashTouch(pull, 0f);
    }
    private void unleashTouch(boolean pull, float startY) {
        // Starting or ending a pull always clears the threshold and refreshing flags.
        pulling = pull;
        thresholdReached = false;
        refreshing = false;
        touchStartY = startY;
    }

    /**
     * Enables the pull-to-refresh pattern waiting for a single listener to handle
     * the externalized callbacks upon certain pulling events
     * @param listener waiting for pulling callback methods
     */
    public void setPullToRefreshListener(PullListener listener) {
        pullListener = listener;
    }

    /**
     * Sets the bottom padding to the control
     * @param paddingBottom int amount in pixels of the desired value to set
     */
    @Override
    public void setPaddingBottom(int paddingBottom) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingBottom);
    }

    /**
     * Clears the complete listener injected
     */
    @Override
    public void clearPullListener() {
        // Only the most recently installed listener is tracked here. One replaced by a later call
        // stays registered until it fires.
        removeOnScrollListener(pullCompleteScrollListener);
        pullCompleteScrollListener = null;
    }

    /**
     * Installs a one-shot scroll listener that calls back once the list
     * is at its top, then hands position 0 to the layout manager
     * @param listener called back upon the defined trigger event occurrence
     */
    @Override
    public void setOnPullCompleteListener(PullCompleteListener listener) {
        // With null, no listener is installed, but the scroll to the top still runs.
        if (listener != null)
            addOnScrollListener(pullCompleteScrollListener = new OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Checked on every scroll state change. It fires on the first change that
                    // finds the list at its top.
                    if (((PullTrackingRecyclerView) recyclerView).isAtTop()) {
                        listener.onComplete();
                        // Self-removal makes the listener one-shot. The field keeps its reference
                        // until clearPullListener.
                        PullTrackingRecyclerView.this.removeOnScrollListener(this);
                    }
                }
            });
        getLayoutManager().smoothScrollToPosition(this, null, 0);
    }

    /**
     * @return the offset accumulated from the vertical scroll deltas,
     * reset to 0 whenever the computed vertical scroll offset is at the top
     */
    @Override
    public int getTrackedScrollOffset() {
        return trackedScrollOffset;
    }

    /**
     * Return the internal {@link RecyclerView#computeVerticalScrollOffset()}
     * @return the vertical scroll offset computed from the parent object
     */
    @Override
    public int getComputedVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /**
     * @param dx int defining the horizontal measured offset
     * @param dy int defining the vertical measured offset,
     *           accumulated into the tracked scroll offset
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Deltas are summed. For example, +40 then -15 gives 25.
        trackedScrollOffset += dy;
        // Reset at the top, so whatever the summed deltas drifted to never carries past the top.
        if (super.computeVerticalScrollOffset() <= 0)
            trackedScrollOffset = 0;
    }

}
