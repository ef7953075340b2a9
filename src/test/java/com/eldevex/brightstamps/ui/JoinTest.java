package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.EntryActivity;
import com.eldevex.brightstamps.modules.ui.activity.content.ContentActivity;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingActivity;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingJoinActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.OnePagerActivity;
import com.eldevex.brightstamps.modules.ui.activity.splashscreen.SplashScreenActivity;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.SdkTestSupport;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.framework.app.FrameworkApplication;
import com.eldevex.stubs.server.StampsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starting the app and joining the programme: routing, onboarding, card or phone number, scan, later,
 * terms link and the transition after a hard update.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    /**
     * Card number for the member tests. The hard-update test expects it back in both fields
     * because loggedInMember logs in with it.
     */
    private static final String CARD = "2000000000048";

    private StampsServer server;
    private Application app;

    @Before
    public void startServer() {
        // A new stub server for each test, stopped again in stopServer.
        server = new StampsServer().start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startRoutesFreshInstallToOnboardingAndMemberToMainScreen() {
        Activity onboarding = AppRunner.launch();
        assertTrue(onboarding instanceof OnBoardingActivity);
        assertTrue(AppRunner.texts(onboarding).contains(app.getString(R.string.onboarding_first_label_welcome)));
        // On a fresh install the splash screen opens the onboarding.
        assertEquals(OnBoardingActivity.class.getName(), splash());

        // After a login, both the launcher start and the splash screen lead to the main screen.
        loggedInMember();
        mainScreen(AppRunner.start(launcher()));
        assertEquals(OnePagerActivity.class.getName(), splash());
    }

    @Test
    public void joinWithCardNumberLandsOnMainScreenWithBalance() {
        Activity onboarding = AppRunner.launch();
        // Join turns the pager to page 1, where the card form is.
        onboarding.findViewById(R.id.onboarding_first_button_join).performClick();
        assertEquals(1, ((ViewPager) onboarding.findViewById(R.id.onboarding_view_pager)).getCurrentItem());
        // The same number twice with the terms accepted; joinErrorsKeepTheUserOnTheJoinPage shows
        // that anything else keeps Connect disabled.
        fill(onboarding, CARD, CARD, true);

        connect(onboarding);
        Activity main = mainScreen(onboarding);

        assertNotNull(server.loyaltyIdentity(CARD));
        assertTrue(StampsSdk.getInstance().isLoggedIn());
        // The balance as the screen prints it; assertShows waits for it to load.
        assertShows(main, "" + server.balance(CARD));
    }

    @Test
    public void joinPageTurnedStillJoins() {
        Activity onboarding = AppRunner.launch();
        onboarding.findViewById(R.id.onboarding_first_button_join).performClick();
        // Robolectric keeps the controller of an activity it built in a private field of its
        // shadow. Reading it lets the test take this same instance through pause, save and
        // destroy.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(onboarding), "controller");
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop().destroy(); // the phone is turned
        // Built from the same intent plus the saved state, as after a rotation.
        Activity turned = Robolectric.buildActivity(OnBoardingActivity.class, onboarding.getIntent()).setup(state).get();
        // Lets the restored screen run its posted work before the form is filled.
        AppRunner.settle();
        fill(turned, CARD, CARD, true);
        connect(turned);
        assertShows(mainScreen(turned), "" + server.balance(CARD));
    }

    @Test
    public void joinWithPhoneNumberOfCardJoinedBeforeLogsIn() {
        // The card joins and logs in, then logs out, so the server already holds an identity for
        // it.
        loggedInMember();
        String identity = server.loyaltyIdentity(CARD);
        StampsSdk.getInstance().logout();

        Activity onboarding = AppRunner.launch();
        fill(onboarding, "13700137000", "13700137000", true);
        connect(onboarding);
        Activity main = mainScreen(onboarding);

        // Joining by phone number must reach the card's existing identity, not create a new one.
        assertEquals(identity, server.loyaltyIdentity(CARD));
        assertShows(main, "" + server.balance(CARD));
    }

    @Test
    public void scanAsksForCameraAndFillsTheCardNumber() {
        Activity onboarding = AppRunner.launch();
        onboarding.findViewById(R.id.activation_button_joinProgram_scan).performClick();
        // The scan button asks for the camera before any scanner is started.
        ShadowActivity.PermissionsRequest request = shadowOf(onboarding).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Taken off the queue so that scan() gets the scanner's intent and not this one.
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        // The grant and its result are delivered by hand, one after the other.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        onboarding.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        scan(onboarding, "2000000000055");
        // The scanned code fills both the number and its confirmation.
        assertEquals("2000000000055", field(onboarding, R.id.activation_textfield_joinProgram_cardNumber));
        assertEquals("2000000000055", field(onboarding, R.id.activation_textfield_joinProgram_verifyCardNumber));

        onboarding.findViewById(R.id.activation_button_joinProgram_scan).performClick();
        // Backing out of the scanner must leave the earlier number in place.
        scan(onboarding, null);
        assertEquals("2000000000055", field(onboarding, R.id.activation_textfield_joinProgram_cardNumber));
    }

    @Test
    public void laterOpensMainScreenLoggedOutWhoseJoinRowJoins() {
        Activity onboarding = AppRunner.launch();
        onboarding.findViewById(R.id.activation_button_joinProgram_cancel).performClick();
        assertTrue(AppRunner.follow(onboarding) instanceof OnePagerActivity);
        Activity main = mainScreen(AppRunner.start(launcher())); // the next start skips the onboarding
        assertFalse(StampsSdk.getInstance().isLoggedIn());

        // The join row of the logged-out main screen opens the separate join screen.
        main.findViewById(R.id.stamps_button_join).performClick();
        Activity join = AppRunner.follow(main);
        assertTrue(join instanceof OnBoardingJoinActivity);
        fill(join, "2000000000055", "2000000000055", true);
        connect(join);
        // Peeked, not taken, so that mainScreen can still start it.
        Intent next = shadowOf(app).peekNextStartedActivity();
        // the logged-out main screen beneath is cleared
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity joined = mainScreen(join);
        assertShows(joined, "" + server.balance("2000000000055"));
    }

    @Test
    public void termsLinkOpensTermsPage() {
        Activity onboarding = AppRunner.launch();
        TextView label = onboarding.findViewById(R.id.activation_label_joinprogram_accept);
        Spanned text = (Spanned) label.getText();
        // Calls the first clickable span of the accept label, as a tap on the terms link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(label);

        Activity terms = AppRunner.start(shadowOf(app).getNextStartedActivity());
        assertTrue(terms instanceof ContentActivity);
        // The terms page gets its text from the server, so it may take several rounds to appear.
        settleUntil(() -> AppRunner.texts(terms).toString().contains("One stamp for every 20 yuan"));
        assertTrue(AppRunner.texts(terms).toString(), AppRunner.texts(terms).toString().contains("One stamp for every 20 yuan"));
    }

    @Test
    public void hardUpdateOpensTheJoinScreenWithTheMembersCard() throws Exception {
        loggedInMember();
        // Both flags set together mark the member for a hard-update transition.
        PrefsStore.putBoolean(app, PrefsStore.PrefsFile.USER, "PREFS_KEY_SETTINGS_HARD_UPDATE", true);
        PrefsStore.putBoolean(app, PrefsStore.PrefsFile.USER, "PREFS_KEY_SETTINGS_TRANSITIONING", true);
        // the first start of the new version over an older one (code 0)
        app.getSharedPreferences("CAF_APPLICATION", 0).edit().putInt("APPLICATION_VERSION_CODE", 0).commit();
        // checkVersionUpgrade is private, so it is run by reflection, after the stored version
        // code was set, as at the first start.
        Method upgrade = FrameworkApplication.class.getDeclaredMethod("checkVersionUpgrade");
        upgrade.setAccessible(true);
        upgrade.invoke(app);

        Activity onboarding = AppRunner.launch();
        assertTrue(onboarding instanceof OnBoardingActivity);
        // The upgrade leaves the app logged out, yet the card number is kept for the join screen.
        assertFalse(StampsSdk.getInstance().isLoggedIn());
        onboarding.findViewById(R.id.onboarding_first_button_join).performClick();
        // The join screen is started only after posted work has run.
        AppRunner.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity join = AppRunner.follow(onboarding);
        assertTrue(join instanceof OnBoardingJoinActivity);
        assertEquals(CARD, field(join, R.id.activation_textfield_joinProgram_cardNumber));
        assertEquals(CARD, field(join, R.id.activation_textfield_joinProgram_verifyCardNumber));
        assertEquals(View.VISIBLE, join.findViewById(R.id.activation_button_joinProgram_cancel).getVisibility());
        // A single click accepts the terms. fill() is not used, so the prefilled numbers stay as
        // they are.
        join.findViewById(R.id.activation_checkbox_joinProgram_accept).performClick();
        connect(join);
        assertShows(mainScreen(join), "" + server.balance(CARD));
    }

    @Test
    public void transitionWhoseCardIsNotFoundJoinsOnTheOnboardingPage() {
        // Transition mode with an identity the server does not know.
        PrefsStore.putBoolean(app, PrefsStore.PrefsFile.TRANSITION, "PREFS_KEY_TRANSITIONING_MODE", true);
        PrefsStore.putString(app, PrefsStore.PrefsFile.TRANSITION, "PREFS_KEY_TRANSITIONING_LOYALTY_ID", "unknown-identity");
        Activity onboarding = AppRunner.launch();
        onboarding.findViewById(R.id.onboarding_first_button_join).performClick();
        AppRunner.settle();
        // Nothing is started: the join goes on in the onboarding's own page 1, not in the join
        // screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(1, ((ViewPager) onboarding.findViewById(R.id.onboarding_view_pager)).getCurrentItem());
    }

    @Test
    public void joinErrorsKeepTheUserOnTheJoinPage() {
        Activity onboarding = AppRunner.launch();
        // Both the unknown card and the unknown phone number get this same message.
        String cardError = app.getString(R.string.activation_dialog_error_cardError);

        fill(onboarding, "2000000000062", "2000000000062", true);
        connect(onboarding);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(cardError, dialogMessage());
        // The refused card leaves no identity on the server.
        assertNull(server.loyaltyIdentity("2000000000062"));

        fill(onboarding, "13111111111", "13111111111", true);
        connect(onboarding);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(cardError, dialogMessage());

        // A mismatched confirmation disables Connect and shows the validation text.
        fill(onboarding, CARD, "2000000000041", true);
        assertFalse(onboarding.findViewById(R.id.activation_button_joinProgram_connect).isEnabled());
        assertTrue(AppRunner.texts(onboarding).contains(
                app.getString(R.string.activation_textfield_joinProgram_verifyCardNumber_validationError)));
        // Twelve digits keep Connect disabled even when both entries match.
        fill(onboarding, "200000000004", "200000000004", true);
        assertFalse(onboarding.findViewById(R.id.activation_button_joinProgram_connect).isEnabled());
        // Unaccepted terms alone keep Connect disabled.
        fill(onboarding, CARD, CARD, false);
        assertFalse(onboarding.findViewById(R.id.activation_button_joinProgram_connect).isEnabled());
        // None of the attempts logged in.
        assertFalse(StampsSdk.getInstance().isLoggedIn());
    }

    /** The card has joined (through the SDK) and the app is logged in with it */
    private static void loggedInMember() {
        // The Participation returned is not needed; only the logged-in state is.
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login(CARD, l));
    }

    private static void fill(Activity screen, String number, String again, boolean terms) {
        ((EditText) screen.findViewById(R.id.activation_textfield_joinProgram_cardNumber)).setText(number);
        ((EditText) screen.findViewById(R.id.activation_textfield_joinProgram_verifyCardNumber)).setText(again);
        CheckBox box = screen.findViewById(R.id.activation_checkbox_joinProgram_accept);
        // performClick flips the box, so it is clicked only when its state differs from the one
        // wanted.
        if (box.isChecked() != terms) {
            box.performClick();
        }
    }

    private static String field(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Clicks Connect and waits for the server's answer: the next screen or the error dialog */
    private void connect(Activity screen) {
        screen.findViewById(R.id.activation_button_joinProgram_connect).performClick();
        // Needs isShowing because getLatestAlertDialog still returns a dismissed dialog from an
        // earlier attempt; && binds before ||.
        settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void settleUntil(BooleanSupplier done) {
        // At most 20 rounds, then it returns without failing. Callers assert afterwards, so a
        // timeout shows as a failed assertion.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            AppRunner.settle();
        }
    }

    /** The screen shows the text, once what it loads from the server has come */
    private static void assertShows(Activity screen, String text) {
        settleUntil(() -> AppRunner.texts(screen).contains(text));
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains(text));
    }

    private Intent launcher() {
        // The same intent the home screen's launcher sends, aimed at EntryActivity.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, EntryActivity.class);
    }

    /** Follows what the screen started and returns the main screen among them (the collect animation may follow it) */
    private Activity mainScreen(Activity screen) {
        Activity main = null;
        Intent next;
        // Drains the whole queue, so nothing this screen started is left for later peeks.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Activity started = AppRunner.start(next);
            // Keeps the first main screen; later starts, such as the collect animation, are
            // started but not returned.
            main = main == null && started instanceof OnePagerActivity ? started : main;
        }
        assertNotNull("no main screen after " + screen, main);
        return main;
    }

    /** Starts the splash screen, lets its duration pass, and names the screen it opens */
    private String splash() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Nothing may open before the duration has passed.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Moves the clock by exactly the configured duration.
        ShadowLooper.idleMainLooper(app.getResources().getInteger(R.integer.splashscreen_duration), TimeUnit.MILLISECONDS);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Types the code in the scanner (null: backs out of it) and hands its result to the screen */
    private void scan(Activity screen, String code) {
        // Taken off the queue; the result goes back under this same intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity scanner = AppRunner.start(intent);
        if (code == null) {
            scanner.onBackPressed();
        } else {
            ((EditText) scanner.findViewById(android.R.id.edit)).setText(code);
            scanner.findViewById(android.R.id.button1).performClick();
        }
        // Hands back whatever the scanner set, including after backing out.
        shadowOf(screen).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppRunner.settle();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissed so that the next connect() waits for a new dialog.
        dialog.dismiss();
        return message;
    }
}
