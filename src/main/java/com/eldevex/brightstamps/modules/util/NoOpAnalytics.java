package com.eldevex.brightstamps.modules.util;

import android.content.Context;

import com.eldevex.brightstamps.analytics.AnalyticsTracker;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.framework.log.Logger;

/**
 * No-Op implementation of Analytics Tracker to be used when no module
 * is registered on the SDK.
 * The calls to this class appear whenever analytics tracking is requested
 * from the client App.
 */
public class NoOpAnalytics implements AnalyticsTracker {

    private static final String TAG = NoOpAnalytics.class.getSimpleName();

    @Override
    public void trackPage(Context context, String associatedId) {
        // Each call only logs a warning. Nothing is recorded or forwarded.
        Logger.warn(TAG, "No Analytics module registered");
    }

    @Override
    public void trackEvent(AnalyticsEvent event) {
        Logger.warn(TAG, "No Analytics module registered");
    }

    @Override
    public void setDimension(int id, String message) {
        // The id and message are discarded.
        Logger.warn(TAG, "No Analytics module registered");
    }

}
