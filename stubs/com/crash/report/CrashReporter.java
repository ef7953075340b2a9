package com.crash.report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the CrashReporter crash-reporting library: nothing is sent anywhere; every call is kept as a line
 * such as {@code logException(java.lang.Exception: message)} in {@link #getRecordedCalls()}.
 */
public class CrashReporter {

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private CrashReporter() {
    }

    /** The calls received so far, oldest first; the list is live, so a test may clear it. */
    public static List<String> getRecordedCalls() {
        return CALLS;
    }

    public static void log(final String message) {
        CALLS.add("log(" + message + ")");
    }

    public static void logException(final Throwable throwable) {
        CALLS.add("logException(" + throwable + ")");
    }
}
