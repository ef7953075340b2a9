/*
 * Robolectric tests that drive the settings activities against a StampsServer stub started fresh
 * for each test. Each test opens a screen through AppRunner, acts on its views and lets queued
 * work run with AppRunner.settle. It then checks the SDK's login state, the texts on screen, the
 * next started activity, the latest dialog and the push registrations the stub recorded. The login
 * helper and pushActions share the stub: pushActions skips the first two registrations, so each
 * expected list starts with the LOGIN that login() or the join call caused.
 */
package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.EntryActivity;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingJoinActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.OnePagerActivity;
import com.eldevex.brightstamps.modules.ui.activity.settings.DebugSettingsActivity;
import com.eldevex.brightstamps.modules.ui.activity.settings.LanguageSelectorActivity;
import com.eldevex.brightstamps.modules.ui.activity.settings.SettingsActivity;
import com.eldevex.brightstamps.sdk.SdkTestSupport;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.stubs.server.StampsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The settings screen: card and logout, language, push notifications, version; and the debug settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The member's card number; the settings screen shows it masked, so only "Card ending in
     * 0031", its last four digits, appears among the texts.
     */
    private static final String CARD = "2000000000031";

    /**
     * Robolectric's application, used as the context for every Intent, for the cache directory and
     * for reading which activity was started next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaced before each test, so registrations and analytics from one test never show up in
     * another.
     */
    private StampsServer server;

    @Before
    public void startServer() {
        server = new StampsServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs the member in, once the app's start registered the device for push */
    private void login() {
        // Settling first lets the app's start finish its push registration; settling after the
        // login lets the LOGIN registration reach the stub before a test reads pushActions.
        AppRunner.settle();
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login(CARD, l));
        AppRunner.settle();
    }

    private Activity settings() {
        // Each call starts a new settings activity; tests call it again after a change to read the
        // screen afresh.
        return AppRunner.start(new Intent(app, SettingsActivity.class));
    }

    /** The push actions the server received after the app's registration, with the status each carried */
    private List<String> pushActions() {
        List<String> actions = new ArrayList<>();
        for (JsonObject record : server.deviceRegistrations()) {
            // Each record becomes "ACTION:status", for example "LOGIN:true" for the registration
            // made at login.
            actions.add(record.get("action").getAsString() + ":" + record.get("status").getAsBoolean());
        }
        // Drops the two registrations made by the app's start; with fewer than two records subList
        // throws IndexOutOfBoundsException instead of returning an empty list.
        return actions.subList(2, actions.size());
    }

    private CompoundButton pushSwitch(Activity settings) {
        return (CompoundButton) settings.findViewById(R.id.push_notification_switch);
    }

    /** Opens the language selector from the settings' language row */
    private RecyclerView languages(Activity settings) {
        ((View) settings.findViewById(R.id.language_name).getParent()).performClick();
        // The row click starts the selector; follow returns the activity started from the settings
        // screen, and the check fails the test if it is anything else.
        Activity selector = AppRunner.follow(settings);
        assertTrue(selector instanceof LanguageSelectorActivity);
        return (RecyclerView) selector.findViewById(R.id.languages_list);
    }

    @Test
    public void memberSeesMaskedCardAndDisconnectLogsOut() {
        // joined as the join screen does it (LoginPresenter.login)
        AppRunner.settle();
        // No listener is passed, so nothing signals when the login ends; the loop below polls the
        // SDK instead.
        BrightStampsApplication.getServices().getDomainService().login(CARD, null);
        // Settles up to ten times and stops as soon as the SDK reports a login; if it never does,
        // the checks below fail rather than the loop hanging.
        for (int i = 0; i < 10 && !StampsSdk.getInstance().isLoggedIn(); i++) {
            AppRunner.settle();
        }
        Activity settings = settings();
        assertTrue(AppRunner.texts(settings).contains("Card ending in 0031"));

        // Disconnecting logs out and unregisters push, so the stub records LOGOUT right after the
        // LOGIN.
        settings.findViewById(R.id.join_settings_button_disconnect).performClick();
        AppRunner.settle();

        assertFalse(StampsSdk.getInstance().isLoggedIn());
        assertEquals(List.of("LOGIN:true", "LOGOUT:true"), pushActions());
        // The same activity switches from the masked card to the connect action without being
        // reopened.
        assertFalse(AppRunner.texts(settings).contains("Card ending in 0031"));
        assertTrue(AppRunner.texts(settings).contains("Connect your card"));
        // A freshly started main screen offers joining again once the member has logged out.
        assertTrue(AppRunner.texts(AppRunner.start(new Intent(app, OnePagerActivity.class))).contains("Join now"));
    }

    @Test
    public void nonMemberSeesJoinActionOpeningJoinScreen() {
        Activity settings = settings();
        // Without a login the disconnect action is absent, and the connect button starts the join
        // screen.
        assertFalse(AppRunner.texts(settings).contains("Disconnect card"));

        settings.findViewById(R.id.join_settings_button_connect).performClick();
        assertTrue(AppRunner.follow(settings) instanceof OnBoardingJoinActivity);
    }

    @Test
    public void choosingLanguageClearsCacheAndRestartsAppInIt() {
        login();
        AppRunner.start(new Intent(app, OnePagerActivity.class));
        // The main screen fills cache-data for a member; list() returns null if the directory does
        // not exist, so the length check would throw there.
        File cache = new File(app.getCacheDir(), "cache-data");
        assertTrue(cache.list().length > 0);
        Activity settings = settings();
        assertTrue(AppRunner.texts(settings).contains("English"));

        RecyclerView list = languages(settings);
        // Row 0 is the language in use, English, and row 1 is Chinese; later steps pick these rows
        // by position.
        assertEquals("Chinese", ((TextView) list.getChildAt(1)).getText().toString());
        // Choosing another language asks for confirmation; the positive button of the latest
        // dialog confirms it.
        list.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();

        // Confirming empties the cache directory and starts EntryActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, checked by masking that bit out of the flags.
        assertEquals(0, cache.list().length);
        Intent restart = shadowOf(app).peekNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Following the restart ends on the main screen, which now uses the zh_CN locale.
        Activity main = AppRunner.follow(settings);
        assertTrue(main instanceof OnePagerActivity);
        assertEquals(new Locale("zh", "CN"), main.getResources().getConfiguration().locale);
        // The change also sends an UPDATE to the push registration, after the LOGIN from login().
        assertEquals(List.of("LOGIN:true", "UPDATE:true"), pushActions());
        // the SDK's requests now carry the new Accept-Language (the analytics events report it)
        login();
        // Logging in again makes the SDK send requests, and the stub's newest analytics event
        // carries the locale they were sent with, "zh-cn".
        List<JsonObject> events = server.analytics();
        assertEquals("zh-cn", events.get(events.size() - 1).get("appLocale").getAsString());
        assertTrue(AppRunner.texts(settings()).contains("Chinese"));

        // the screens show the app's Chinese texts, and English again once English is chosen back
        assertTrue(AppRunner.texts(main).toString(), AppRunner.texts(main).contains("选项"));
        settings = settings();
        assertTrue(AppRunner.texts(settings).toString(), AppRunner.texts(settings).contains("语言"));
        // Row 0 now holds English; confirming it restarts the app again, and the main and settings
        // screens return to English texts.
        languages(settings).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        main = AppRunner.follow(settings);
        assertTrue(AppRunner.texts(main).toString(), AppRunner.texts(main).contains("Options"));
        assertTrue(AppRunner.texts(settings()).contains("Language"));
    }

    @Test
    public void choosingLanguageInUseDoesNothing() {
        RecyclerView list = languages(settings());
        // Picking the row of the language already in use shows no dialog and starts no activity.
        list.getChildAt(0).performClick();
        AppRunner.settle();

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushSwitchOptsOutAndIsRememberedAfterRestart() {
        login();
        CompoundButton push = pushSwitch(settings());
        // After login the switch starts on.
        assertTrue(push.isChecked());

        // Turning it off sends OPTOUT with status false, and the choice survives
        // AppRunner.restart.
        push.performClick();
        AppRunner.settle();

        assertEquals(List.of("LOGIN:true", "OPTOUT:false"), pushActions());
        AppRunner.restart();
        assertFalse(pushSwitch(settings()).isChecked());
    }

    @Test
    public void pushSwitchOffThenOnOptsInAgainAndGoesBackWhenServerFails() {
        login();
        CompoundButton push = pushSwitch(settings());
        // Off and then on again records OPTOUT:false and then OPTIN:true, and the switch is on
        // after the restart.
        push.performClick();
        AppRunner.settle();
        push.performClick();
        AppRunner.settle();

        assertEquals(List.of("LOGIN:true", "OPTOUT:false", "OPTIN:true"), pushActions());
        AppRunner.restart();
        push = pushSwitch(settings());
        assertTrue(push.isChecked());

        // With the stub stopped the opt-out request fails: the switch goes back to on, is enabled
        // and an error dialog is showing.
        server.stop();
        push.performClick();
        AppRunner.settle();
        assertTrue(push.isChecked());
        assertTrue(push.isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void versionShowsVersionName() {
        // versionName of the manifest
        assertEquals("1.0", ((TextView) settings().findViewById(R.id.application_version_name)).getText().toString());
    }

    @Test
    public void debugSettingsOpensWithNoSecondaryItems() {
        Activity debug = AppRunner.start(new Intent(app, DebugSettingsActivity.class));
        // The debug screen's list container has no children and its only text is "Settings".
        assertEquals(0, ((ViewGroup) debug.findViewById(R.id.settings_container_list)).getChildCount());
        assertEquals(List.of("Settings"), AppRunner.texts(debug));
    }
}
