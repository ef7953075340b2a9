package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;

/**
 * Stand-in for the Baidu push SDK's PushManager: there is no push cloud here, so {@link #startWork} binds the
 * install itself. It keeps a generated user id and channel id in private preferences (stable for the install) and
 * reports them to the app's {@link PushMessageReceiver} through a broadcast restricted to the app's package, as
 * the push service would. {@link #deliverMessage} hands a message to the same receiver as the push cloud would.
 */
public class PushManager {

    /** Broadcast carrying the result of a method call (here: bind). The manifest receiver must accept it. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    /** Broadcast carrying a pushed message. The manifest receiver must accept it. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    static final String EXTRA_METHOD = "method";
    static final String METHOD_BIND = "bind";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_APP_ID = "app_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    /** Error code reported to onBind when no api key is given. */
    public static final int ERROR_NO_API_KEY = 1;

    private static final String PREFS = "baidu_push_standin";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PushManager() {
    }

    /**
     * Binds this install and ends in the receiver's onBind: error code 0 with the api key as app id and the
     * install's user id and channel id, or {@link #ERROR_NO_API_KEY} without ids when the api key is empty.
     */
    public static void startWork(final Context context, final int loginType, final String apiKey) {
        final Intent intent = new Intent(ACTION_RECEIVE);
        intent.putExtra(EXTRA_METHOD, METHOD_BIND);
        intent.putExtra(EXTRA_REQUEST_ID, newId());
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            intent.putExtra(EXTRA_ERROR_CODE, 0);
            intent.putExtra(EXTRA_APP_ID, apiKey);
            intent.putExtra(EXTRA_USER_ID, storedId(prefs, "user_id"));
            intent.putExtra(EXTRA_CHANNEL_ID, storedId(prefs, "channel_id"));
        }
        send(context, intent);
    }

    /** Delivers a pushed message to the app's receiver (its onMessage), as the push cloud would. */
    public static void deliverMessage(final Context context, final String message, final String customContent) {
        final Intent intent = new Intent(ACTION_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        send(context, intent);
    }

    private static void send(final Context context, final Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static String storedId(final SharedPreferences prefs, final String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = newId();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static String newId() {
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE);
    }
}
