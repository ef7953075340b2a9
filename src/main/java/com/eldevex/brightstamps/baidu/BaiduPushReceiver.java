/*
 * Receives callbacks from the Baidu push service and turns them into app broadcasts. A bind result
 * becomes an in-process LocalBroadcastManager intent, which the receiver registered by
 * BaiduPushRegistrar.register picks up. Message payloads and notification bodies both go through
 * dispatchPushMessage, which parses the JSON, reads its "data" object into a PushMessage and
 * broadcasts it to this app's own package. The tag, unbind and click callbacks only log or do
 * nothing.
 */
package com.eldevex.brightstamps.baidu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.eldevex.brightstamps.pushcore.PushMessage;
import com.eldevex.brightstamps.pushcore.PushReceiverActions;

import java.util.List;

public class BaiduPushReceiver extends PushMessageReceiver {
    @Override
    public void onBind(final Context context, final int errorCode, final String appId, final String userId,
                       final String channelId, final String requestId) {
        // An error code of 0 means the bind succeeded, and any other value is reported as a
        // failure. Both outcomes go through LocalBroadcastManager, so only receivers registered
        // with that same manager see them, as BaiduPushRegistrar's receiver is.
        if (errorCode == 0) {
            Log.d("BaiduPushReceiver", "bind success");

            final Intent intent = new Intent(BaiduPushRegistrar.ACTION_REGISTRATION_SUCCESS);
            intent.putExtra(BaiduPushRegistrar.EXTRA_USER_ID, userId);
            intent.putExtra(BaiduPushRegistrar.EXTRA_CHANNEL_ID, channelId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            final Intent intent = new Intent(BaiduPushRegistrar.ACTION_REGISTRATION_ERROR);
            // The code travels as a string and becomes the message of the Exception that the
            // registrar passes to its listener, so errorCode 5 arrives as "5".
            intent.putExtra(BaiduPushRegistrar.EXTRA_ERROR_ID, String.valueOf(errorCode));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onUnbind(final Context context, final int errorCode, final String requestId) {
        Log.d("BaiduPushReceiver", "onUnbind() called with: context = [" + context + "], i = [" + errorCode + "], s = [" + requestId + "]");
    }

    @Override
    public void onSetTags(final Context context, final int errorCode, final List<String> successTags, final List<String> failedTags, final String requestId) {

    }

    @Override
    public void onDelTags(final Context context, final int errorCode, final List<String> successTags, final List<String> failedTags, final String requestId) {

    }

    @Override
    public void onListTags(final Context context, final int errorCode, final List<String> tags, final String requestId) {

    }

    @Override
    public void onMessage(final Context context, final String message, final String extra) {
        Log.d("BaiduPushReceiver", "onMessage() called with: context = [" + context + "], s = [" + message + "], s1 = [" + extra + "]");

        dispatchPushMessage(context, message);
    }

    private void dispatchPushMessage(final Context context, final String message) {
        final JsonParser parser = new JsonParser();
        final JsonObject content;
        try {
            // getAsJsonObject throws IllegalStateException when the text parses to something other
            // than an object, such as a bare string, an array or JsonNull for empty input. Either
            // exception means the text is not an app message, and nothing is sent.
            content = parser.parse(message).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            // not a message of the app (e.g. a notification's plain text)
            return;
        }
        final JsonElement data = content.get("data");
        final Gson gson = new Gson();
        // A missing "data" key gives a null element, which Gson turns into a null PushMessage, and
        // then nothing is broadcast.
        final PushMessage pushMessage = gson.fromJson(data, PushMessage.class);

        // A message that deserializes without a type is given TYPE_UNKNOWN, so this broadcast
        // never carries a null type.
        if (pushMessage != null && pushMessage.getType() == null) {
            pushMessage.setType(PushMessage.MessageType.TYPE_UNKNOWN);
        }

        if (pushMessage != null) {
            final Intent intent = new Intent();
            intent.setAction(PushReceiverActions.ACTION_MESSAGE_RECEIVED);
            intent.putExtra(PushReceiverActions.EXTRA_MESSAGE, pushMessage);
            // Setting the package limits the global sendBroadcast to this app's own receivers.
            intent.setPackage(context.getApplicationContext().getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onNotificationClicked(final Context context, final String title, final String content, final String extra) {
        Log.d("BaiduPushReceiver", "onNotificationClicked() called with: context = [" + context +
                "], title = [" + title + "], content = [" + content + "], s2 = [" + extra + "]");
    }

    @Override
    public void onNotificationArrived(final Context context, final String title, final String content, final String extra) {
        Log.d("BaiduPushReceiver", "onNotificationArrived() called with: context = [" + context +
                "], title = [" + title + "], content = [" + content + "], s2 = [" + extra + "]");

        // The notification body goes through the same parser, so a JSON body with a "data" object
        // also yields a message broadcast, while plain text is dropped in the catch.
        dispatchPushMessage(context, content);
    }
}
