package com.eldevex.brightstamps.modules.ui.view.onepager;

/**
 * Contract for a list that reports pulls past its top. The implementation here accepts only a
 * LinearLayoutManager.
 */
public interface PullTrackable {
    /**
     * Sets the bottom padding to the control
     * @param paddingBottom int amount in pixels of the desired value to set
     */
    void setPaddingBottom(int paddingBottom);

    /**
     * Clears the complete listener injected
     */
    void clearPullListener();

    /**
     * Installs a one-shot listener called back once the list is at its top
     * @param listener called back upon the defined trigger event occurrence
     */
    void setOnPullCompleteListener(PullCompleteListener listener);

    /**
     * Return the internal {@link RecyclerView#computeVerticalScrollOffset()}
     * @return the vertical scroll offset computed from the parent object
     */
    int getComputedVerticalScrollOffset();

    /**
     * Provides the current bottom padding set on the control
     * @return int amount in pixels of the currently bottom padding
     */
    int getPaddingBottom();

    /**
     * @return the offset accumulated from the vertical scroll deltas,
     * reset to 0 whenever the computed vertical scroll offset is at the top
     */
    int getTrackedScrollOffset();

    /**
     * Enable or Disable the swipe used to refresh the data.
     * @param pullEnabled true to enable, false to disable it
     */
    void setIsPullEnabled(boolean pullEnabled);

    /**
     * Makes the control blocking or allowing scrolling
     * @param isScrollEnabled true to enable scrolling, false to disable
     */
    void setIsScrollEnabled(boolean isScrollEnabled);

    /**
     * Tells whether the list is at its top, i.e. the leading position
     * reported by the layout manager is 0
     * @return true when the reported position is 0, false otherwise
     */
    boolean isAtTop();

    /**
     * Sets the pixel value needed of the drag gesture to
     * make the current drag consider to trigger the refresh state
     * @param threshold int distance to reach the state to change
     */
    void setThreshold(int threshold);

    /**
     * Used to track the Pull state progress
     */
    public static interface PullListener {
        /**
         * Sent when a pull is released. active is true when the drag had reached the threshold at
         * release, false when it fell short.
         */
        public void onPullStateChanged(boolean active);
        /**
         * value is the drag distance divided by the threshold, so 1.0 means the threshold was just
         * reached. It can exceed 1, and it can drop to 0 or below when dragging back.
         */
        public void onPullProgress(float value);
    }
    /**
     * Called once the list has reached its top
     */
    public static interface PullCompleteListener {
        /**
         * Runs at most once per installed listener, from a scroll state change rather than at
         * install time.
         */
        public abstract void onComplete();
    }
}
