/*
 * Receives push broadcasts and routes them by intent action. For a received message, it stamps the
 * message with a notification id and hands it to PushNotifier, which posts it to the notification
 * bar and then to the in-app module. For a token refresh, it asks the registered push module to
 * update its token. Any other action falls through the switch and is ignored.
 */
package com.eldevex.brightstamps.modules.service.pushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.PushNotificationModule;
import com.eldevex.brightstamps.pushcore.PushMessage;
import com.eldevex.brightstamps.pushcore.PushReceiverActions;

import java.util.Random;

public class PushNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("PushNotificationReceive","onReceive() called with: " +
                "context = [" + context + "], intent = [" + intent + "]");
        switch (intent.getAction()) {

            case PushReceiverActions.ACTION_MESSAGE_RECEIVED:
                handleMessageReceived(context, intent);
                break;

            case PushReceiverActions.ACTION_TOKEN_REFRESH:
                handleTokenRefresh(context, intent);
                break;
        }
    }

    private void handleMessageReceived(Context context, Intent intent) {

        PushMessage message = intent.getParcelableExtra(PushReceiverActions.EXTRA_MESSAGE);

        if (message != null) {
            // The id comes from a generator seeded with the truncated clock, so separate pushes
            // usually get different ids and do not replace each other in the bar; it must be set
            // before showNotification, which posts under this id.
            message.setNotificationId(new Random((int) System.currentTimeMillis()).nextInt());
            final PushNotifier notifier = new PushNotifier(context);
            notifier.showNotification(message);
            notifier.notifyInApp(message);
        }

    }

    private void handleTokenRefresh(Context context, Intent intent) {

        PushNotificationModule pushNotificationModule = (PushNotificationModule) BrightStampsApplication.getModuleRegistry().getModule("PushNotificationModule");

        if (pushNotificationModule != null) {
            pushNotificationModule.updateToken();
        }
    }
}
