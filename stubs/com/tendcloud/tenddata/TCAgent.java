package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for TalkingData's TCAgent analytics entry point: nothing is sent anywhere; every call is kept as a
 * line such as {@code onEvent(category, action, {label=1})} in {@link #getRecordedCalls()}, and logged when
 * {@link #LOG_ON} is set. With uncaught-exception reporting on, a crash is recorded before the previous handler
 * runs.
 */
public class TCAgent {

    public static boolean LOG_ON = false;

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private static volatile boolean reportUncaughtExceptions;
    private static boolean handlerInstalled;

    private TCAgent() {
    }

    /** The calls received so far, oldest first; the list is live, so a test may clear it. */
    public static List<String> getRecordedCalls() {
        return CALLS;
    }

    public static void init(final Context context, final String appId, final String channelId) {
        record("init(" + appId + ", " + channelId + ")");
    }

    public static synchronized void setReportUncaughtExceptions(final boolean report) {
        record("setReportUncaughtExceptions(" + report + ")");
        reportUncaughtExceptions = report;
        if (report && !handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(final Thread thread, final Throwable error) {
                    if (reportUncaughtExceptions) {
                        record("uncaughtException(" + error + ")");
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, error);
                    }
                }
            });
        }
    }

    public static void onPageStart(final Context context, final String page) {
        record("onPageStart(" + page + ")");
    }

    public static void onPageEnd(final Context context, final String page) {
        record("onPageEnd(" + page + ")");
    }

    public static void onEvent(final Context context, final String eventId, final String label, final Map map) {
        record("onEvent(" + eventId + ", " + label + ", " + map + ")");
    }

    public static void onEvent(final Context context, final String eventId, final String label) {
        record("onEvent(" + eventId + ", " + label + ")");
    }

    private static void record(final String call) {
        CALLS.add(call);
        if (LOG_ON) {
            Log.d("TCAgent", call);
        }
    }
}
