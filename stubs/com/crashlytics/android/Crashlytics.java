package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Crashlytics kit: nothing is sent anywhere; every call is kept as a line such as
 * {@code setString(page, home)} in {@link #getRecordedCalls()}.
 */
public class Crashlytics extends Kit {

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public Crashlytics() {
    }

    /** The calls received so far, oldest first; the list is live, so a test may clear it. */
    public static List<String> getRecordedCalls() {
        return CALLS;
    }

    public static void log(final String message) {
        CALLS.add("log(" + message + ")");
    }

    public static void setUserIdentifier(final String identifier) {
        CALLS.add("setUserIdentifier(" + identifier + ")");
    }

    public static void setString(final String key, final String value) {
        CALLS.add("setString(" + key + ", " + value + ")");
    }

    /**
     * Keeps only toString here; Crashlytics itself sends the stack trace.
     */
    public static void logException(final Throwable throwable) {
        CALLS.add("logException(" + throwable + ")");
    }
}
