/*
 * Delivers one push message in two ways: showNotification posts a bar notification whose tap opens
 * EntryActivity with extras describing the push, then records a received-push analytics event, and
 * notifyInApp forwards the message to the in-app notification module. Both methods look up their
 * collaborator in the application's module registry and skip that step when it is not registered.
 * Only the application context is held, so an instance does not keep an Activity or the calling
 * receiver alive.
 */
package com.eldevex.brightstamps.modules.service.pushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.NotificationInAppModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.activity.EntryActivity;
import com.eldevex.brightstamps.pushcore.PushMessage;

/**
 * Controls the Push messages actions internal on the application and displayed on the notification bar.
 */
public class PushNotifier {

    private final Context appContext;

    public PushNotifier(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void notifyInApp(PushMessage message) {

        NotificationInAppModule notificationInAppModule = (NotificationInAppModule) BrightStampsApplication.getModuleRegistry().getModule("NOTIFICATION_IN_APP_MODULE");

        if (notificationInAppModule != null) {
            notificationInAppModule.handlePush(message);
        }
    }

    public void showNotification(PushMessage message) {

        // Show notifications in notification bar
        long when = System.currentTimeMillis();

        // Intent to call main screen
        Intent intent = new Intent(appContext, EntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXTRA_OPEN_FROM_PUSH", true);

        // Only marketing and transaction pushes add a type-specific flag; any other type opens the
        // entry screen with just the generic push flag and the message text.
        if (message.getType() == PushMessage.MessageType.TYPE_MARKETING_PUSH) {
            intent.putExtra("EXTRA_OPEN_FROM_PUSH_MARKETING", true);
        } else if(message.getType() == PushMessage.MessageType.TYPE_TRANSACTION_PUSH) {
            intent.putExtra("EXTRA_OPEN_FROM_PUSH_TRANSACTION", true);
        }
        intent.putExtra("EXTRA_OPEN_FROM_PUSH_MESSAGE", message.getMessage());


        // Using the current time as the request code gives each notification its own
        // PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of an
        // earlier notification still in the bar.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
                (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the notification.
        Notification notification = new NotificationCompat.Builder(appContext)
                .setContentTitle(appContext.getResources().getString(R.string.core_app_name))
                .setContentText(message.getMessage())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS
                        | Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_VIBRATE)
                .setWhen(when)
                .setSmallIcon(R.drawable.general_notification_icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getMessage()))
                .build();

        // Display the notification in the notification bar.
        ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                message.getNotificationId(), notification);

        // Sends the push category and received action, together with the message text (or an empty
        // string when it is null) and the push type's integer value.
        AnalyticsModule analyticsModule = (AnalyticsModule) BrightStampsApplication.getModuleRegistry().getModule("ANALYTICS_MODULE");
        if (analyticsModule != null && appContext != null) {
            analyticsModule.getTracker().trackEvent(new AnalyticsEvent(appContext.getString(R.string.analytics_events_category_push),appContext.getString(R.string.analytics_events_action_received_push), message.getMessage() != null ? message.getMessage() : "", message.getType().getIntValue()));
        }

    }
}
