/*
 * Tests gifting end to end against a stub stamps server started fresh for each test. It covers
 * joining, OTP authentication, creating, listing, sharing, cancelling and redeeming gift codes,
 * and the dialogs for refused input and failed tokens. Setup steps outside the test's focus, such
 * as logging in, OTP request and verify, or creating a gift, call the StampsSdk singleton directly
 * through SdkTestSupport.value. Screens are driven by finding views by their shown text and
 * clicking them, after which play() advances the main looper and waits for background work.
 * Results and started screens are read from Robolectric shadows, and balances from the server.
 */
package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.gifting.AuthenticationActivity;
import com.eldevex.brightstamps.modules.ui.activity.gifting.CreateGiftActivity;
import com.eldevex.brightstamps.modules.ui.activity.gifting.GiftingHomeActivity;
import com.eldevex.brightstamps.modules.ui.activity.gifting.RedeemGiftActivity;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingJoinActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.CollectActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.OnePagerActivity;
import com.eldevex.brightstamps.modules.ui.activity.options.OptionsActivity;
import com.eldevex.brightstamps.modules.ui.component.error.ActivationErrorDialog;
import com.eldevex.brightstamps.modules.ui.component.error.ActivityErrorComponent;
import com.eldevex.brightstamps.sdk.SdkTestSupport;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.PreferencesStore;
import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPStartResponse;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.network.error.ErrorType;
import com.eldevex.brightstamps.sdk.network.error.StampsErrorMessage;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.stubs.server.StampsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Gifting as a member uses it: OTP authentication, creating, listing, cancelling and redeeming gift codes.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftingTest {

    /**
     * Card expected to hold 300 stamps before any gift: creating a 5-stamp gift leaves 295, and
     * cancelling a 7-stamp one returns it to 300.
     */
    private static final String CARD = "2000000000048";
    /**
     * Friend card, which the tests expect to hold 50 stamps after redeeming one 5-stamp gift.
     */
    private static final String FRIEND = "2000000000024";
    /**
     * Card expected to hold 10 stamps, below the 11 asked for in the insufficient-balance case.
     */
    private static final String POOR = "2000000000055";

    private StampsServer server;
    private Application app;
    private StampsSdk sdk;

    @Before
    public void setUp() throws Exception {
        server = new StampsServer().start();
        app = RuntimeEnvironment.getApplication();
        sdk = StampsSdk.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void nonMemberJoinsThenAuthenticates() {
        Activity options = AppRunner.start(new Intent(app, OptionsActivity.class));
        // The gifting entry on the options screen starts the gifting home, which for a non-member
        // is expected to start the join screen at once. Both intents are popped in that order.
        click(options, text(R.string.options_label_title_gifting));
        Activity home = AppRunner.start(nextStarted());
        assertTrue(home instanceof GiftingHomeActivity);
        Activity join = AppRunner.start(nextStarted());
        assertTrue(join instanceof OnBoardingJoinActivity);
        type(join, R.id.activation_textfield_joinProgram_cardNumber, CARD);
        type(join, R.id.activation_textfield_joinProgram_verifyCardNumber, CARD);
        // Both card fields get the same number and the terms box is ticked, then connect sends the
        // join. play() lets its request finish before the join screen is checked as finishing.
        join.findViewById(R.id.activation_checkbox_joinProgram_accept).performClick();
        join.findViewById(R.id.activation_button_joinProgram_connect).performClick();
        play();
        assertTrue(join.isFinishing());
        // Robolectric does not hand results back by itself, so the join's result is delivered to
        // home, which then starts the authentication screen.
        returnResult(home, join);
        assertTrue(AppRunner.follow(home) instanceof AuthenticationActivity);
    }

    @Test
    public void memberAuthenticatesWithTheSmsCode() {
        member(CARD);
        Activity home = AppRunner.start(new Intent(app, GiftingHomeActivity.class));
        Activity auth = AppRunner.start(nextStarted());
        click(auth, text(R.string.gifting_authentication_request_button));
        // Right after a request, the countdown text starts with "(0:5" and the request button is
        // disabled.
        assertTrue(((TextView) auth.findViewById(R.id.request_authentication_timer)).getText().toString().startsWith("(0:5"));
        assertFalse(auth.findViewById(R.id.request_authentication_button).isEnabled());

        // The stub server's lastOtpCode supplies the code an SMS would carry.
        type(auth, R.id.authentication_otp_edit_text, server.lastOtpCode(CARD));
        click(auth, text(R.string.gifting_authentication_button));
        assertTrue(auth.isFinishing());
        assertTrue(sdk.isAuthenticated());
        returnResult(home, auth);
        assertNotNull(home.getFragmentManager().findFragmentByTag("FragmentHistory"));
    }

    @Test
    public void createdGiftShowsItsCardToShareAndTakesTheStamps() {
        authenticated(CARD);
        Activity home = AppRunner.start(new Intent(app, GiftingHomeActivity.class));
        click(home, text(R.string.gifting_home_create_button));
        Activity create = AppRunner.start(nextStarted());
        type(create, R.id.gifting_create_input_edittext, "5");
        click(create, text(R.string.gifting_create_create_button));

        String code = ((TextView) create.findViewById(R.id.gifting_card_label_code)).getText().toString();
        // The gift code is eight characters long, and the server has already deducted the stamps:
        // 300 - 5 = 295.
        assertEquals(8, code.length());
        assertEquals(295, server.balance(CARD));
        click(create, text(R.string.gifting_button_share));
        assertTrue(sharedText().endsWith(text(R.string.link_share_gifting) + "share?giftCode=" + code));
    }

    @Test
    public void openGiftsAreListedSharedAndCancelled() {
        authenticated(CARD);
        // The gift is made through the SDK so the home screen has an open code to list when it
        // opens.
        String code = gift(7);
        Activity home = AppRunner.start(new Intent(app, GiftingHomeActivity.class));
        assertTrue(AppRunner.texts(home).contains(code));
        click(home, text(R.string.gifting_button_share));
        assertTrue(sharedText().endsWith("share?giftCode=" + code));

        click(home, text(R.string.core_button_cancel));
        // Cancel asks for confirmation first. The positive button confirms, and play() lets the
        // cancel request complete.
        assertEquals(text(R.string.gifting_label_confirmCancelGift), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        play();
        assertFalse(AppRunner.texts(home).contains(code));
        // Cancelling gives back the 7 stamps: 293 returns to 300.
        assertEquals(300, server.balance(CARD));
    }

    @Test
    public void friendRedeemsTheCodeAndCollectsTheStamps() {
        authenticated(CARD);
        String code = gift(5);
        // Logging FRIEND in after the gift exists switches the SDK's member, so the redeem screen
        // acts for the friend.
        member(FRIEND);
        Activity redeem = AppRunner.start(new Intent(app, RedeemGiftActivity.class));
        type(redeem, R.id.gifting_redeem_input_edittext, code);
        click(redeem, text(R.string.gifting_redeem_button));
        assertEquals(50, server.balance(FRIEND));

        Activity main = AppRunner.start(nextStarted());
        assertTrue(main instanceof OnePagerActivity);
        play();
        assertTrue(AppRunner.follow(main) instanceof CollectActivity);
    }

    @Test
    public void expiredAccessTokenIsRefreshed() {
        authenticated(CARD);
        String code = gift(5);
        // Only the access token is expired. The home screen is expected to refresh it, still list
        // the code, and leave the SDK authenticated.
        server.expireTokens(CARD);
        Activity home = AppRunner.start(new Intent(app, GiftingHomeActivity.class));
        assertTrue(AppRunner.texts(home).contains(code));
        assertTrue(sdk.isAuthenticated());
    }

    @Test
    public void secondRequestWarnsAndWrongOtpShowsItsError() {
        member(CARD);
        SdkTestSupport.<OTPStartResponse>value(l -> sdk.requestOTP(l));
        // An OTP was already sent, but its time is moved back past the one-minute limit. A second
        // request from the screen then shows the confirm dialog.
        aMinutePasses();
        Activity auth = AppRunner.start(new Intent(app, AuthenticationActivity.class));
        click(auth, text(R.string.gifting_authentication_request_button));
        assertEquals(text(R.string.otp_text_confirm_dialog), dialogMessage());

        String sent = server.lastOtpCode(CARD);
        // Any code other than the one sent will do: "000000" is used unless that is the sent code,
        // in which case "111111" is used.
        type(auth, R.id.authentication_otp_edit_text, sent.equals("000000") ? "111111" : "000000");
        click(auth, text(R.string.gifting_authentication_button));
        assertEquals(text(R.string.otp_errror_invalidOtpCode), dialogMessage());
        assertFalse(auth.isFinishing());
        type(auth, R.id.authentication_otp_edit_text, sent);
        click(auth, text(R.string.gifting_authentication_button));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void createChecksAndServerRefusalsShowTheirMessages() {
        authenticated(POOR);
        Activity create = AppRunner.start(new Intent(app, CreateGiftActivity.class));
        // Each case pairs an input with the dialog text expected for it, and the input doubles as
        // the assertion message. Empty and 0 count as no stamps, eleven digits and 51 as over the
        // maximum, and 11 as more than POOR's 10.
        String[][] cases = {
                {"", text(R.string.gifting_dialog_noPointsError)},
                {"99999999999", text(R.string.gifting_dialog_exceededMaxStampsError)},
                {"0", text(R.string.gifting_dialog_noPointsError)},
                {"51", text(R.string.gifting_dialog_exceededMaxStampsError)},
                {"11", text(R.string.gifting_dialog_insufficientBalanceError_format)}};
        for (String[] c : cases) {
            type(create, R.id.gifting_create_input_edittext, c[0]);
            click(create, text(R.string.gifting_create_create_button));
            assertEquals(c[0], c[1], dialogMessage());
        }
        assertEquals(10, server.balance(POOR));
    }

    @Test
    public void unknownUsedAndExpiredCodesShowTheirMessages() {
        authenticated(CARD);
        String used = gift(5);
        String expired = gift(5);
        member(FRIEND);
        // used is redeemed once through the SDK before the screen opens, so entering it again is
        // refused as already redeemed.
        SdkTestSupport.<GiftingCode>value(l -> sdk.redeemGift(used, l));
        server.expireGift(expired);
        Activity redeem = AppRunner.start(new Intent(app, RedeemGiftActivity.class));
        // "ABC" is refused for its length, while "00000000" has the eight characters of a real
        // code but names no gift.
        String[][] cases = {
                {"ABC", text(R.string.gifting_dialog_incorrectCodeLengthError)},
                {used, text(R.string.gifting_dialog_codeAlreadyRedeemedError)},
                {"00000000", text(R.string.gifting_dialog_codeInvalidError)},
                {expired, text(R.string.gifting_dialog_codeExpiredError)}};
        for (String[] c : cases) {
            type(redeem, R.id.gifting_redeem_input_edittext, c[0]);
            click(redeem, text(R.string.gifting_redeem_button));
            assertEquals(c[0], c[1], dialogMessage());
        }
        assertEquals(50, server.balance(FRIEND));
    }

    @Test
    public void errorsWithoutACodeShowTheGeneralMessage() {
        member(FRIEND);
        Activity redeem = AppRunner.start(new Intent(app, RedeemGiftActivity.class));
        // an error answer whose body carries no code
        StampsNetworkException noCode = new StampsNetworkException(new StampsErrorMessage(null, "Bad Gateway", ErrorType.SERVER));
        // Each dispatch shows a dialog whose message is read before the next one. The three cases
        // are a server error without a code, a null exception, and the activation dialog's own
        // fallback text.
        new ActivityErrorComponent(redeem).dispatchError(noCode);
        assertEquals(text(R.string.core_label_serverError), dialogMessage());
        new ActivityErrorComponent(redeem).dispatchError(null);
        assertEquals(text(R.string.core_label_genericError), dialogMessage());
        new ActivationErrorDialog(redeem).dispatchError(noCode);
        assertEquals(text(R.string.core_content_genericError), dialogMessage());
    }

    @Test
    public void refusedRefreshSendsTheMemberBackToAuthenticate() {
        authenticated(CARD);
        server.expireTokens(CARD);
        server.revokeRefreshTokens(CARD);
        // Building the controller directly keeps hold of the home screen's lifecycle, so it can be
        // paused and stopped once authentication is started over it.
        ActivityController<GiftingHomeActivity> home = Robolectric.buildActivity(GiftingHomeActivity.class).setup();
        AppRunner.settle();
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(sdk.isAuthenticated());
        home.pause().stop(); // under the authentication screen

        // The earlier OTP request's time is moved back so the SDK accepts another one.
        aMinutePasses();
        authenticated(CARD);
        server.expireTokens(CARD);
        server.revokeRefreshTokens(CARD);
        Activity create = AppRunner.start(new Intent(app, CreateGiftActivity.class));
        type(create, R.id.gifting_create_input_edittext, "5");
        // With both tokens refused, creating fails, the member is signed out of the SDK, and no
        // stamps are taken.
        click(create, text(R.string.gifting_create_create_button));
        assertFalse(sdk.isAuthenticated());
        assertEquals(300, server.balance(CARD));
        // the main screen tells why, once: not again when the member comes back to it
        ActivityController<OnePagerActivity> main = Robolectric.buildActivity(OnePagerActivity.class, nextStarted()).setup();
        AppRunner.settle();
        assertEquals(text(R.string.authentication_dialog_onepager_token_error), dialogMessage());
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        told.dismiss();
        // The lifecycle round trip includes saving instance state. The latest dialog staying the
        // same object shows that no new dialog appeared.
        main.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        AppRunner.settle();
        assertSame(told, ShadowAlertDialog.getLatestAlertDialog());
    }

    private String text(int id) {
        // Looks a string up with no format arguments, so any placeholders stay as written.
        return app.getString(id);
    }

    private String gift(int stamps) {
        // Creates a gift through the SDK for whichever member is logged in at the time and returns
        // only its code.
        return SdkTestSupport.<GiftingCode>value(l -> sdk.createGiftingCode(stamps, l)).getCode();
    }

    private void member(String card) {
        SdkTestSupport.<Participation>value(l -> sdk.login(card, l));
    }

    private void authenticated(String card) {
        member(card);
        SdkTestSupport.<OTPStartResponse>value(l -> sdk.requestOTP(l));
        // The OTP is requested first so the server has a code for the card to hand to verifyOTP.
        SdkTestSupport.<Authentication>value(l -> sdk.verifyOTP(server.lastOtpCode(card), l));
    }

    /** The SDK lets a new code be requested a minute after the last one (it keeps that time in its preferences) */
    private void aMinutePasses() {
        // The stored time is 61 seconds before now, just past the one-minute limit, written as a
        // string under the SDK's preference key.
        PreferencesStore.putString(app, PreferencesStore.PreferenceFile.USER, "PREFS_KEY_OTP_LAST_CALL_TIME",
                String.valueOf(System.currentTimeMillis() - 61_000));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String sharedText() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT, and that intent's EXTRA_TEXT
        // is what gets returned.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String dialogMessage() {
        // getLatestAlertDialog returns the most recently shown alert dialog, so callers read it
        // right after the action meant to show one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** Lets animations run their time and background work (the SDK's AsyncProvider threads) finish */
    private static void play() {
        // rest counts down from 40 and is lifted back to 10 on any round where AppRunner.busy()
        // holds, so play() ends about ten idle rounds after the last busy one, or after 600
        // rounds. Each round advances the main looper 100 ms and sleeps 25 ms of real time for
        // background threads. With nothing busy, that is 40 rounds, or 4 s of looper time.
        for (int rest = 40, i = 0; rest > 0 && i < 600; rest--, i++) {
            if (AppRunner.busy()) {
                rest = Math.max(rest, 10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }

    /** Hands the finished activity's result back to the one that started it */
    private void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppRunner.settle();
    }

    /** Clicks the view showing the text, or the nearest clickable view around it */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown in " + AppRunner.texts(activity), view);
        // Climbs from the matched text view to the first ancestor with a click listener, since the
        // text may sit inside the clickable container.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        view.requestLayout(); // Robolectric draws no frame by itself; a tap's redraw starts the button's animation
        play();
    }

    private static View find(View view, String text) {
        // Depth-first search, in child order, for a TextView whose whole text equals the given
        // one. The first match wins, and null means none was found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
