package com.eldevex.brightstamps.analytics;

import android.content.Context;

import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;

/**
 * Tracks pages, events and dimensions with an analytics provider.
 *
 */
public interface AnalyticsTracker {

    /**
     * Starts tracking of a page.
     *
     * @param page the path of the visited page
     * @param context the context to start the tracking
     */
    void trackPage(Context context, String page);

    /**
     * Starts tracking of an event.
     *
     * @param event   contains the details of the event
     */
    void trackEvent(AnalyticsEvent event);

    /**
     * Sets a custom dimension.
     *
     * @param index the index of the dimension
     * @param value the value of the dimension
     */
    void setDimension(int index, String value);

}
