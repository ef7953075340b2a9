package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for TalkingData's ad-conversion tracker TalkingDataAppCpa: nothing is sent anywhere; every call is kept
 * as a line such as {@code onRegister(account)} in {@link #getRecordedCalls()}.
 */
public class TalkingDataAppCpa {

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private TalkingDataAppCpa() {
    }

    /** The calls received so far, oldest first; the list is live, so a test may clear it. */
    public static List<String> getRecordedCalls() {
        return CALLS;
    }

    public static void init(final Context context, final String appId, final String channelId) {
        CALLS.add("init(" + appId + ", " + channelId + ")");
    }

    public static void onRegister(final String account) {
        CALLS.add("onRegister(" + account + ")");
    }
}
