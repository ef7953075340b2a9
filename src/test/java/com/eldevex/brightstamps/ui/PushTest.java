/*
 * End-to-end Robolectric tests of the running app against a stub stamps server. They cover the
 * device registration records the server receives, push payloads delivered through the PushManager
 * stub and BaiduPushReceiver, calls recorded by the TCAgent and Crashlytics stubs, and a
 * connectivity broadcast. Before each test a new server starts and both recorded-call lists are
 * cleared, so every assertion sees only that test's calls. mine narrows the server's records to
 * this install's device id, and login signs in and settles so that the follow-up sends reach the
 * server.
 */
package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.crashlytics.android.Crashlytics;
import com.eldevex.brightstamps.baidu.BaiduPushReceiver;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.EntryActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.CollectActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.OnePagerActivity;
import com.eldevex.brightstamps.sdk.SdkTestSupport;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.libraries.util.DeviceIdUtil;
import com.eldevex.stubs.server.StampsServer;
import com.google.gson.JsonObject;
import com.tendcloud.tenddata.TCAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Push registration and messages, analytics and network state, end to end on the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Card number used both to log in and to credit stamps on the server.
     */
    private static final String CARD = "2000000000031";

    /**
     * Application context used for system services, the device id, and the shadow that tracks
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private StampsServer server;

    @Before
    public void startServer() {
        server = new StampsServer().start();
        // The recorded-call lists are cleared here. Without this, a contains check could match a
        // call left over from an earlier test.
        TCAgent.getRecordedCalls().clear();
        Crashlytics.getRecordedCalls().clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the server holds of this install, in the order it arrived */
    private List<String> mine(List<JsonObject> records, String field) {
        // Keeps the records whose deviceId equals this install's id and reads the chosen field in
        // arrival order. For example, records from this device (REGISTRATION), another device
        // (OPTIN) and this device again (OPTIN) give [REGISTRATION, OPTIN].
        List<String> values = new ArrayList<>();
        for (JsonObject record : records) {
            if (DeviceIdUtil.getDeviceId(app).equals(record.get("deviceId").getAsString())) {
                values.add(record.get(field).getAsString());
            }
        }
        return values;
    }

    private void login() {
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login(CARD, l));
        // Settling lets the sends that login triggers reach the server before any test inspects
        // its records.
        AppRunner.settle();
    }

    @Test
    public void startRegistersDeviceAndJoinLogoutAndLanguageUpdateIt() {
        AppRunner.launch();
        List<String> actions = mine(server.deviceRegistrations(), "action");
        // The check uses containsAll because the order of the two startup records is not asserted.
        // The later subList(2, …) relies on exactly these two coming first.
        assertTrue(actions.toString(), actions.containsAll(List.of("REGISTRATION", "OPTIN")));

        login();
        StampsSdk.getInstance().logout();
        AppRunner.settle();
        StampsSdk.getInstance().changeLanguage("zh-cn");
        AppRunner.settle();

        actions = mine(server.deviceRegistrations(), "action");
        // After the two startup records, login, logout and the language change each add one
        // record, in that order.
        assertEquals(List.of("LOGIN", "LOGOUT", "UPDATE"), actions.subList(2, actions.size()));
    }

    @Test
    public void pushMessageIsNotifiedOpensAppAndShowsInCarouselWithItsLink() {
        login();
        String message = "Wok week, see https://www.huaguan.cn/stores";
        // A JSON payload with data.message and type 1. This type is notified and then shown in the
        // carousel.
        PushManager.deliverMessage(app, "{\"data\":{\"message\":\"" + message + "\",\"type\":1}}", null);
        AppRunner.settle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The notification's content intent targets EntryActivity. Starting it and following leads
        // on to the main screen.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EntryActivity.class.getName(), opened.getComponent().getClassName());
        Activity main = AppRunner.follow(AppRunner.start(opened));
        assertTrue(main instanceof OnePagerActivity);
        assertTrue(AppRunner.texts(main).contains(message));
        // Opening the app from a push logs the message as the key with value 1. The link tap
        // checked below logs the address with value 0.
        assertTrue(TCAgent.getRecordedCalls().toString(), TCAgent.getRecordedCalls().contains("onEvent("
                + app.getString(R.string.analytics_events_category_push) + ", "
                + app.getString(R.string.analytics_events_action_opened_app_via_push) + ", {" + message + "=1})"));

        TextView text = main.findViewById(R.id.messages_label_carousel_upto_date_text);
        // The carousel text carries exactly one URL span, made from the address inside the
        // message.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.huaguan.cn/stores", link.getDataString());
        assertTrue(TCAgent.getRecordedCalls().contains("onEvent(" + app.getString(R.string.analytics_events_category_push)
                + ", " + app.getString(R.string.analytics_events_action_tapped_on_link_in_app)
                + ", {https://www.huaguan.cn/stores=0})"));
    }

    @Test
    public void plainTextNotificationOrMessageIsNotAnAppMessage() {
        login();
        // Neither a plain notification arrival nor a non-JSON message produces a notification.
        new BaiduPushReceiver().onNotificationArrived(app, "Huaguan", "Welcome", null);
        PushManager.deliverMessage(app, "Wok week starts today", null);
        AppRunner.settle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void pageViewsAndEventsReachTrackersAndServerGetsInstallAndLogin() {
        AppRunner.launch();
        // Across two starts, the server receives only one DeviceRegistration analytic.
        AppRunner.restart();
        assertEquals(List.of("DeviceRegistration"), mine(server.analytics(), "analyticType"));

        login();
        // Showing the main screen while logged in reports the logged-in page name to both
        // trackers.
        AppRunner.start(new Intent(app, OnePagerActivity.class));
        String page = app.getString(R.string.analytics_page_main_logged_in);
        assertTrue(TCAgent.getRecordedCalls().contains("onPageStart(" + page + ")"));
        assertTrue(Crashlytics.getRecordedCalls().contains("setString(page, " + page + ")"));
        assertEquals(List.of("DeviceRegistration", "Login"), mine(server.analytics(), "analyticType"));
    }

    @Test
    public void connectivityChangeReloadsMainScreen() {
        login();
        Activity main = AppRunner.follow(AppRunner.start(new Intent(app, OnePagerActivity.class)));
        // Stamps are credited after the main screen has loaded. The reload triggered by the
        // broadcast sees them and starts CollectActivity.
        server.collectStamps(CARD, 7);

        // EXTRA_NO_CONNECTIVITY set to false announces that a connection is available.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        AppRunner.settle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedSendsGoAtNextStartAndEachMessageTypeIsNotified() {
        login();
        server.stop();
        // The opt-out is sent while the server is down, so the send fails.
        StampsSdk.getInstance().updatePushNotificationStatus(false, null);
        AppRunner.settle();
        // The new server starts with no records, so after the restart only what the app re-sends
        // is counted, which is exactly the OPTOUT.
        server = new StampsServer().start();
        AppRunner.restart();
        assertEquals(List.of("OPTOUT"), mine(server.deviceRegistrations(), "action"));

        PushManager.deliverMessage(app, "{\"data\":{\"message\":\"You collected 5 stamps\",\"type\":2}}", null);
        // the app keys a notification and its intent by the time it arrives: the second message comes later
        AppRunner.settle();
        // A message without a type. Like the type 2 message above, it is still notified.
        PushManager.deliverMessage(app, "{\"data\":{\"message\":\"Hello\"}}", null);
        AppRunner.settle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            // Only the type 2 message's intent carries the transaction flag, and neither intent
            // sets the marketing flag.
            boolean transaction = "You collected 5 stamps".equals(opens.getStringExtra("EXTRA_OPEN_FROM_PUSH_MESSAGE"));
            assertEquals(transaction, opens.getBooleanExtra("EXTRA_OPEN_FROM_PUSH_TRANSACTION", false));
            assertFalse(opens.getBooleanExtra("EXTRA_OPEN_FROM_PUSH_MARKETING", false));
        }
    }
}
