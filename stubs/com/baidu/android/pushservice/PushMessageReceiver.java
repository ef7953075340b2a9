package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Baidu push SDK's PushMessageReceiver: the base of the app's manifest receiver. It turns the
 * broadcasts that the stand-in {@link PushManager} sends ({@link PushManager#ACTION_RECEIVE} for the bind result,
 * {@link PushManager#ACTION_MESSAGE} for a pushed message) into calls of {@link #onBind} and {@link #onMessage}.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Only onBind and onMessage are ever called here; onUnbind, the tag callbacks and the
        // notification callbacks never are, unlike the Baidu SDK, which calls them for those
        // operations.
        switch (intent.getAction()) {
            case PushManager.ACTION_RECEIVE:
                if (PushManager.METHOD_BIND.equals(intent.getStringExtra(PushManager.EXTRA_METHOD))) {
                    onBind(context,
                            intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, 0),
                            intent.getStringExtra(PushManager.EXTRA_APP_ID),
                            intent.getStringExtra(PushManager.EXTRA_USER_ID),
                            intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID),
                            intent.getStringExtra(PushManager.EXTRA_REQUEST_ID));
                }
                break;
            case PushManager.ACTION_MESSAGE:
                onMessage(context,
                        intent.getStringExtra(PushManager.EXTRA_MESSAGE),
                        intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
                break;
            default:
                break;
        }
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
                                String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);
}
