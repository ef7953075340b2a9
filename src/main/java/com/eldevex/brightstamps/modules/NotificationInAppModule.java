/*
 * Keeps the latest marketing push message in the user preferences so the app can show it inside
 * its own screens. handlePush ignores other push types; for a marketing push it stores the text
 * and notification id, updates the pending and received flags, sends a local broadcast and logs an
 * analytics event. Screens read the message with getStoredMessage, or take it with consumeMessage,
 * which also removes the matching system notification. At initialize the carousel factory is added
 * to the one-pager registry.
 */
package com.eldevex.brightstamps.modules;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.carousel.MessagesCarouselFactory;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.pushcore.PushMessage;
import com.eldevex.framework.app.module.AppModule;

/**
 * App module for notifications displayed in app.
 */
public class NotificationInAppModule implements AppModule {

    /**
     * Used for the preferences, the local broadcast, string resources and the notification
     * service.
     */
    private Context context;

    //True when a message arrived while no message was stored
    private boolean pending;

    //True when a message has just arrived.
    private boolean messageReceived;

    /**
     * Created in initialize and null before it, so registerInAppListener must not run earlier.
     */
    private MessagesCarouselFactory inAppListener;

    public NotificationInAppModule(Context context) {
        pending = false;
        messageReceived = false;
        this.context = context;
    }

    @Override
    public String getName() {
        return "NOTIFICATION_IN_APP_MODULE";
    }

    @Override
    public void initialize() {
        inAppListener = new MessagesCarouselFactory();
        registerInAppListener();
    }

    @Override
    public void afterAllModulesInitialized() {
    }

    public void registerInAppListener() {
        // "MODULE_NAME" is the name OnePagerModule reports; if that module is not registered, the
        // listener is simply not added.
        OnePagerModule onePager = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
        if (onePager != null) {
            onePager.getStorage().addItem(inAppListener);
        }
    }

    public void handlePush(PushMessage pushMessage) {
        if (isMarketingPush(pushMessage)) {
            // Must run before the new message is written. clearPending reports whether storage was
            // empty when the push arrived, so pending becomes true only when the slot was empty; a
            // second push that overwrites an unread message leaves it false.
            pending = clearPending();
            messageReceived = true;
            // There is a single slot, so a newer push replaces both the previous text and its id.
            PrefsStore.putString(context, PrefsStore.PrefsFile.USER, "PREFS_KEY_NOTIFICATION_MSG", pushMessage.getMessage());
            PrefsStore.putInt(context, PrefsStore.PrefsFile.USER, "PREFS_KEY_NOTIFICATION_ID", pushMessage.getNotificationId());

            Intent announce = new Intent("ACTION_NEW_NOTIFICATION_IN_APP");
            // Sent only after both values are saved, so receivers that call getStoredMessage see
            // the new message.
            LocalBroadcastManager.getInstance(context).sendBroadcast(announce);

            // Analytics tracking
            AnalyticsModule analyticsModule = (AnalyticsModule) BrightStampsApplication.getModuleRegistry().getModule("ANALYTICS_MODULE");
            if (analyticsModule != null) {

                final AnalyticsEvent analyticsEvent = new AnalyticsEvent(context.getResources().getString(R.string.analytics_events_category_push),
                        context.getResources().getString(R.string.analytics_events_action_message_displayed_in_app),
                        pushMessage.getMessage(), 0L);

                // The event carries the message text and a value of 0; it is skipped when no
                // analytics module is registered.
                analyticsModule.getTracker().trackEvent(analyticsEvent);
            }
        }
    }

    public String getStoredMessage() {
        // Returns "" when nothing is stored, which clearPending depends on.
        return PrefsStore.getString(context, PrefsStore.PrefsFile.USER, "PREFS_KEY_NOTIFICATION_MSG", "");
    }

    public String consumeMessage() {
        String message = getStoredMessage();
        PrefsStore.remove (context, PrefsStore.PrefsFile.USER, "PREFS_KEY_NOTIFICATION_MSG");
        // Integer.MIN_VALUE marks a missing id, so a notification is cancelled only if an id was
        // saved. For example, after a push with id 7, consume returns its text and cancels 7; a
        // second consume returns "" and cancels nothing.
        int id = PrefsStore.getInt (context, PrefsStore.PrefsFile.USER, "PREFS_KEY_NOTIFICATION_ID", Integer.MIN_VALUE);
        PrefsStore.remove (context, PrefsStore.PrefsFile.USER, "PREFS_KEY_NOTIFICATION_ID");
        if (id > Integer.MIN_VALUE) {
            cancelNotification(id);
        }
        return message;
    }

    /**
     * Resets the pending flag.
     *
     * @return true if no message is stored.
     */
    public boolean clearPending() {
        pending = false;
        return getStoredMessage().isEmpty();
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isMessageReceived() {
        return messageReceived;
    }

    /**
     * Nothing else in this class clears the flag, so callers reset it once they have reacted to
     * the message.
     */
    public void resetReceived() {
        messageReceived = false;
    }

    private boolean isMarketingPush(PushMessage pushMessage) {
        return pushMessage.getType() == PushMessage.MessageType.TYPE_MARKETING_PUSH;
    }

    private void cancelNotification(int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
