/*
 * Sends the app's page views and events to the TalkingData agent (TCAgent). The constructor
 * initialises both the agent and the conversion tracker with IDs and a channel read from
 * resources, so tracking calls come after construction. Each page is reported as a start followed
 * by an end one second later. Each event carries at most one label/value pair. Dimensions are only
 * logged.
 */
package com.eldevex.brightstamps.analytics.talkingdata;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.eldevex.brightstamps.analytics.AnalyticsTracker;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.resources.AnalyticsResourceIds;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataTracker implements AnalyticsTracker {

    private static final String TAG = TalkingDataTracker.class.getSimpleName();
    private final Context context;

    public TalkingDataTracker(Context context) {
        this.context = context;

        TCAgent.LOG_ON = true;
        // Initialize and configure TalkingData
        TCAgent.init(context, context.getString(AnalyticsResourceIds.TrackingIds.analytics_tracking_talking_data_app_id),
                context.getString(AnalyticsResourceIds.TrackingIds.analytics_tracking_talking_channel_id));

        // Automatic exceptions reporting
        if (context.getResources().getBoolean(AnalyticsResourceIds.AnalyticsIds.analytics_track_uncaught_exceptions)) {
            // Uncaught-exception reporting is switched on only when this boolean resource is true;
            // otherwise it is not set here.
            Log.d(TAG, "Added exception handler!");
            TCAgent.setReportUncaughtExceptions(true);
        }

        // Appcpa auto conversion report
        TalkingDataAppCpa.init(context, context.getString(AnalyticsResourceIds.TrackingIds.analytics_tracking_talking_ads_id),
                context.getString(AnalyticsResourceIds.TrackingIds.analytics_tracking_talking_channel_id));
    }

    @Override
    public void trackPage(final Context context, final String page) {
        Log.d(TAG, "trackPage: " + page);
        // End the page again one second after starting it
        if (context != null) {
            // The end is posted 1000 ms later on a Handler tied to the calling thread's looper, so
            // every page is recorded as lasting about one second however long it stays visible. A
            // null context skips both calls.
            TCAgent.onPageStart(context, page);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    TCAgent.onPageEnd(context, page);
                }
            }, 1000);
        }
    }

    @Override
    public void trackEvent(AnalyticsEvent event) {
        Log.d(TAG, "trackEvent: "+event.toString());
        // The label becomes the map's only key, with the value as its entry: label "card" and
        // value "5" give {card=5}. TextUtils.isEmpty treats null as empty, so a null or "" label
        // sends only category and action.
        Map map = new HashMap<>();
        if (!TextUtils.isEmpty(event.getLabel())) {
            map.put(event.getLabel(), event.getValue());
            // Events use the context stored by the constructor, not one passed per call.
            TCAgent.onEvent(context, event.getCategory(), event.getAction(), map);
        } else {
            TCAgent.onEvent(context, event.getCategory(), event.getAction());
        }
    }

    @Override
    public void setDimension(int index, String value) {
        // Dimensions are not forwarded to TalkingData; this call only writes a debug log.
        Log.d(TAG, "NO TRACK FOR setDimension: " + Integer.toString(index) + " - " + value);
    }

}
