/*
 * Tests the main screen for a member and for a visitor against a stub stamps server. It covers
 * balance and last-transaction updates after till collects and redeems, reward cards and details,
 * offer groups, pushed messages, offline behaviour and screen turns. open() logs a card in when
 * given one and waits for content or the error. until() then advances Robolectric's main looper in
 * small steps while the app is not busy, and overlay() runs screens started for a result over the
 * main screen through its Robolectric controller. The @Config shadow replaces ViewAnimator's
 * Robolectric shadow with an empty ShadowViewGroup, leaving ViewAnimator's own code to run.
 */
package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.baidu.android.pushservice.PushManager;
import com.eldevex.brightstamps.application.data.StaticImageInfo;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.bsos.BsoDetailsActivity;
import com.eldevex.brightstamps.modules.ui.activity.bsos.BsoListActivity;
import com.eldevex.brightstamps.modules.ui.activity.content.ProgramInfoActivity;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingJoinActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.CollectActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.OnePagerActivity;
import com.eldevex.brightstamps.modules.ui.activity.options.OptionsActivity;
import com.eldevex.brightstamps.modules.ui.activity.redeem.RedeemActivity;
import com.eldevex.brightstamps.modules.ui.activity.rewards.RewardDetailsActivity;
import com.eldevex.brightstamps.sdk.SdkTestSupport;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;
import com.eldevex.stubs.server.StampsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The main screen of a member and of a visitor: balance, rewards, offers, messages, till collect and redeem, offline */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.DeviceViewAnimator.class)
public class MainScreenTest {

    /** ViewAnimator as on a device (Robolectric's shadow lets the balance's TextSwitcher show a stale text) */
    @Implements(ViewAnimator.class)
    public static class DeviceViewAnimator extends ShadowViewGroup {
    }

    /**
     * The member card, whose balance the tests expect to start at 0.
     */
    private static final String CARD = "2000000000031";

    private final Application app = RuntimeEnvironment.getApplication();
    private StampsServer server;
    /**
     * The main screen opened by open(), which the helpers below read and drive.
     */
    private Activity main;

    @Before
    public void startServer() {
        server = new StampsServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Moves the clock on (while no request or download runs) until the condition holds */
    private static void until(BooleanSupplier condition) {
        // Uses a 60 s real-time deadline. The looper moves 50 ms only while AppRunner.busy() is
        // false, and each round parks 5 ms so background threads can progress. The final assert
        // fails the test if the deadline came first.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!AppRunner.busy()) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            LockSupport.parkNanos(5_000_000);
        }
        assertTrue("condition not met", condition.getAsBoolean());
    }

    private static void login(String card) {
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login(card, l));
    }

    /** Opens the main screen (of the member, or of a visitor with null) and waits for the programme or the error */
    private void open(String card) {
        if (card != null) {
            login(card);
        }
        main = AppRunner.start(new Intent(app, OnePagerActivity.class));
        // Content is recognised by a reward title, and the error by its retry text.
        until(() -> shows("Chef's knife") || shows("Try again"));
    }

    private boolean shows(String text) {
        return AppRunner.texts(main).contains(text);
    }

    private boolean showsStart(String start) {
        return AppRunner.texts(main).stream().anyMatch(t -> t.startsWith(start));
    }

    private String balance() {
        TextSwitcher balance = (TextSwitcher) main.findViewById(R.id.stamps_balance_text);
        // Returns null when the switcher is absent or not visible, as for a visitor. Otherwise it
        // returns the text of the displayed child, since a TextSwitcher holds two TextViews and
        // swaps between them.
        return balance == null || balance.getVisibility() != View.VISIBLE ? null
                : ((TextView) balance.getCurrentView()).getText().toString();
    }

    private Intent started(Class<? extends Activity> type) {
        // Waits for a started intent, then pops it and checks its class. The popped intent is
        // returned so the caller can open it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** What Robolectric drives the main screen's lifecycle with */
    private ActivityController<?> controller() {
        // Reads the shadow's private controller field by reflection, so the test can drive the
        // lifecycle of the screen Robolectric built.
        return ReflectionHelpers.getField(shadowOf(main), "controller");
    }

    /** The screen started for a result runs over the main screen while the person uses it, then returns */
    private void overlay(Class<? extends Activity> type, Consumer<Activity> person) {
        Intent intent = started(type);
        // The order mirrors Android's: the main screen pauses, the new one starts, then the main
        // one stops. On the way back, it restarts, gets the result, then resumes.
        ActivityController<?> under = controller();
        under.pause();
        Activity screen = AppRunner.start(intent);
        under.stop();
        person.accept(screen);
        until(screen::isFinishing);
        under.restart();
        // The result arrives before resume, as the platform delivers onActivityResult before
        // onResume.
        shadowOf(main).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        under.resume();
        AppRunner.settle();
    }

    /** Once the last-transaction bar slid in and out, pulls the list down past its threshold and lets go */
    private void pull() {
        View bar = main.findViewById(R.id.lasttrasaction_container);
        until(() -> bar.getVisibility() == View.VISIBLE && bar.getAlpha() == 0f);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_container);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The whole gesture shares the down time t. It goes down at y 20, moves to 30 with a
        // batched point at 40, moves to the list's full height, then lifts there, 40 ms in all.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 30, 0);
        move.addBatch(t + 20, x, 40, 1, 1, 0);
        list.dispatchTouchEvent(move);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x, list.getHeight(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, list.getHeight(), 0));
    }

    private void scrollDown() {
        ((RecyclerView) main.findViewById(R.id.recycler_view_container)).scrollBy(0, 2000);
        AppRunner.settle();
    }

    private static boolean hasBitmap(Activity screen, int imageId) {
        // Counts an image as loaded only once its drawable is a BitmapDrawable.
        return ((ImageView) screen.findViewById(imageId)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void balanceThenTillCollectRunsCollectAnimationOnPull() {
        open(CARD);
        assertEquals("0", balance());
        server.collectStamps(CARD, 5);
        // The pull makes the screen fetch the balance that the server now holds after the 5-stamp
        // till collect.
        pull();

        // The collect screen shows the collected amount and counts to 5. After it returns, the
        // balance and last transaction show the same 5.
        overlay(CollectActivity.class, screen -> {
            assertTrue(AppRunner.texts(screen).contains("You collected 5 stamps!"));
            until(() -> AppRunner.texts(screen).contains("5"));
        });
        assertEquals("5", balance());
        assertTrue(showsStart("Collected 5 stamps - "));
        // No further screen, such as a second collect animation, was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unchangedBalanceGivesNoAnimation() {
        open(CARD);
        pull();
        // With no stamps added, the pull ends with the checkmark fully shown rather than a collect
        // screen.
        until(() -> main.findViewById(R.id.lasttransaction_checkmark).getAlpha() == 1f);
        main.findViewById(R.id.stamps_button_options).performClick();
        started(OptionsActivity.class);
        controller().pause().stop().restart().resume(); // back from the options
        AppRunner.settle();
        // Coming back from options leaves the balance at 0 and starts nothing.
        assertEquals("0", balance());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rewardCardsShowImagesAndOpenDetailsAndProgramInfo() {
        open(CARD);
        ViewPager pager = (ViewPager) main.findViewById(R.id.rewards_collectionView);
        // There are four reward pages and the pager is laid out with a height. Page 1's card is
        // then found by its "tag:1" tag.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(pager.getHeight() > 0);
        pager.setCurrentItem(1);
        View card = pager.findViewWithTag("tag:1");
        until(() -> ((ImageView) card.findViewById(R.id.rewards_image_reward)).getDrawable() instanceof BitmapDrawable);
        File cache = new File(app.getCacheDir(), "cache-images");
        // At least three images are expected in the cache-images directory once the card's image
        // shows.
        until(() -> cache.list() != null && cache.list().length >= 3);

        card.findViewById(R.id.reward_container).performClick();
        // The card's container opens reward details, which the test waits on until both the
        // blurred background and the reward image are loaded.
        Activity details = AppRunner.start(started(RewardDetailsActivity.class));
        until(() -> hasBitmap(details, R.id.blurred_background) && hasBitmap(details, R.id.rewards_image_reward));
        assertTrue(AppRunner.texts(details).containsAll(List.of("Chef's knife", "20 cm, stainless steel", "60 stamps + CN¥0.00")));

        pager.setCurrentItem(0);
        AppRunner.settle();
        // Page 0's card opens the programme information instead of reward details.
        pager.findViewWithTag("tag:0").findViewById(R.id.reward_container).performClick();
        started(ProgramInfoActivity.class);
    }

    @Test
    public void bonusOfferGroupOpensListAndOfferDetails() {
        open(CARD);
        scrollDown();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view_container);
        View dairy = null;
        // Among the rows visible after scrolling, the Dairy row is kept, and every other group
        // title is expected to have its divider gone.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.bsos_group_label_title);
            if (title != null && title.getText().toString().equals("Dairy")) {
                dairy = list.getChildAt(i);
            } else if (title != null) { // the last group, above the footer, has no divider
                assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.bsos_group_divider).getVisibility());
            }
        }
        // dairy stays null if its row is not visible, and this click then throws.
        dairy.findViewById(R.id.bsos_group_click_overlay).performClick();

        Activity offers = AppRunner.start(started(BsoListActivity.class));
        assertTrue(AppRunner.texts(offers).containsAll(List.of("Dairy", "Yoghurt 4-pack: 2 extra stamps")));
        until(() -> hasBitmap(offers, R.id.bso_image_product));
        offers.findViewById(R.id.bsos_click_overlay).performClick();

        Activity offer = AppRunner.start(started(BsoDetailsActivity.class));
        until(() -> hasBitmap(offer, R.id.bsos_detail_image) && hasBitmap(offer, R.id.blurred_background));
        List<String> shown = AppRunner.texts(offer);
        assertEquals("Yoghurt 4-pack: 2 extra stamps", shown.get(0));
        // The first text is the offer title and the second its validity dates, which are checked
        // by pattern rather than exact values.
        assertTrue(shown.get(1), shown.get(1).matches("Valid from \\d\\d/\\d\\d/\\d{4} until \\d\\d/\\d\\d/\\d{4}"));
    }

    /** Taps the box, sees the message and the reward's image (none for several), taps Continue */
    private void redeemScreen(String message) {
        overlay(RedeemActivity.class, redeem -> {
            // Each step waits on the screen's animations: first the box becomes clickable, then
            // Continue reaches full opacity after the tap.
            until(() -> redeem.findViewById(R.id.rewards_redeem_image_box).isClickable());
            redeem.findViewById(R.id.rewards_redeem_image_box).performClick();
            until(() -> redeem.findViewById(R.id.rewards_redeem_button_continue).getAlpha() == 1f);
            assertTrue(AppRunner.texts(redeem).contains(message));
            // For a single reward, the message lacks "rewards" and the image must load. For
            // several, the message contains "rewards" and no bitmap is expected, so the wait's
            // condition flips.
            until(() -> hasBitmap(redeem, R.id.rewards_redeem_image_reward) != message.contains("rewards"));
            redeem.findViewById(R.id.rewards_redeem_button_continue).performClick();
        });
    }

    @Test
    public void tillRedeemOpensRedeemScreenThenBalanceAfterRedeem() {
        // 20 stamps collected and reward r3 redeemed at the till leave a balance of 5, so the
        // redemption took 15.
        server.collectStamps(CARD, 20);
        server.redeemReward(CARD, "r3");
        open(CARD);
        redeemScreen("Enjoy your Cutting board!");
        assertEquals("5", balance());
        assertTrue(showsStart("Redeemed 15 stamps - "));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void severalRewardsRedeemedAtOnce() {
        // This card holds 300 stamps, as CampaignTest's COLLECTOR notes. Redeeming r1 and r2
        // together takes 105, leaving 195.
        server.redeemReward("2000000000048", "r1", "r2");
        open("2000000000048");
        redeemScreen("Enjoy your rewards!");
        assertEquals("195", balance());
        assertTrue(showsStart("Redeemed 105 stamps - "));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void messageCarouselDismissesAndFooterShows() {
        // The pushed message is handed in before the screen opens so the carousel shows it on the
        // first load.
        PushManager.deliverMessage(app, "{\"data\":{\"message\":\"Double stamps today\",\"type\":1}}", null);
        open(CARD);
        assertTrue(shows("Double stamps today"));
        main.findViewById(R.id.messages_button_carousel_dismiss).performClick();
        until(() -> !shows("Double stamps today"));
        scrollDown();
        assertTrue(shows("BrightStamps"));
    }

    @Test
    public void offlineKeepsCachedDataUntilServerIsBack() {
        open(CARD);
        String offline = app.getString(R.string.core_label_genericError);
        server.stop();
        // With the server stopped, a pull shows the generic error while the cached rewards and the
        // 0 balance stay.
        pull();
        until(() -> shows(offline));
        assertTrue(shows("Chef's knife"));
        assertEquals("0", balance());

        server.start();
        // Once the server is back, a pull clears the error and keeps the content.
        pull();
        until(() -> !shows(offline));
        assertTrue(shows("Chef's knife"));
    }

    @Test
    public void firstLoadWithoutCacheAndServerDownShowsErrorWithRetry() {
        login(CARD);
        // The card stays logged in, since open(null) skips login, but nothing has been loaded yet.
        // With the server down, the first open has no cache to fall back on.
        server.stop();
        open(null);
        assertTrue(shows(app.getString(R.string.core_content_genericError)));
        assertFalse(shows("How does it work?"));
        assertNull(balance());

        main.findViewById(R.id.onepager_error_button_retry).performClick();
        // A retry while the server is still down brings the error back.
        until(() -> shows("Try again"));
        server.start();
        main.findViewById(R.id.onepager_error_button_retry).performClick();
        until(() -> shows("Chef's knife"));
        assertFalse(shows("Try again"));
    }

    @Test
    public void loggedOutShowsProgrammeRewardsOffersAndJoinRow() {
        open(null);
        assertTrue(AppRunner.texts(main).containsAll(List.of("Join now", "Chef's knife", "Frying pan", "Cutting board")));
        assertNull(balance());
        main.findViewById(R.id.stamps_button_join).performClick();
        started(OnBoardingJoinActivity.class);
        scrollDown();
        assertTrue(AppRunner.texts(main).containsAll(List.of("Dairy", "Fruit")));
    }

    @Test
    public void loggedOutOfflineWithTheMembersCachedDataShowsTheProgramme() {
        open(CARD);
        // The member's earlier load leaves data cached. After logout, and with the server down,
        // the visitor screen still shows the programme but no balance.
        StampsSdk.getInstance().logout();
        server.stop();
        open(null);
        assertTrue(shows("Chef's knife"));
        assertNull(balance());
    }

    @Test
    public void detailsTurnWithoutTheirBackgroundAndCloseBeforeTheyOpened() {
        // Full data comes from the SDK so the intents carry a real reward and offer.
        StampsData data = SdkTestSupport.value(l -> StampsSdk.getInstance().getFullData(l));
        StaticImageInfo gone = new StaticImageInfo("background_bitmap0"); // no longer in the cache
        Intent reward = new Intent(app, RewardDetailsActivity.class)
                .putExtra("reward", data.getRewards().get(0)).putExtra("image_info", gone);
        ActivityController<?> details = Robolectric.buildActivity(RewardDetailsActivity.class, reward).setup();
        AppRunner.settle();
        Bundle state = new Bundle();
        details.pause().saveInstanceState(state).stop().destroy(); // the phone is turned
        // The recreated screen gets the saved state, as after a rotation, and must still show the
        // reward title.
        Activity turned = Robolectric.buildActivity(RewardDetailsActivity.class, reward).setup(state).get();
        AppRunner.settle();
        assertTrue(AppRunner.texts(turned).contains(data.getRewards().get(0).getTitle()));

        Intent offer = new Intent(app, BsoDetailsActivity.class).putExtra("bso", data.getBsos().get(0))
                .putExtra("image_info", gone).putExtra("bso_image_info", gone);
        Activity rewardClosed = Robolectric.buildActivity(RewardDetailsActivity.class, reward).setup().get();
        rewardClosed.onBackPressed(); // before its card is laid out for the opening animation
        Activity offerClosed = Robolectric.buildActivity(BsoDetailsActivity.class, offer).setup().get();
        offerClosed.onBackPressed();
        AppRunner.settle();
        // Both screens must end up finishing after settle().
        assertTrue(rewardClosed.isFinishing() && offerClosed.isFinishing());
    }

    @Test
    public void turnedRedeemScreenStillContinuesAndItsOldBoxStopsShaking() {
        ActivityController<RedeemActivity> redeem = Robolectric.buildActivity(RedeemActivity.class).setup();
        View oldBox = redeem.get().findViewById(R.id.rewards_redeem_image_box);
        until(oldBox::isClickable);
        Bundle state = new Bundle();
        redeem.pause().saveInstanceState(state).stop().destroy(); // the phone is turned
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the shake under way ends
        // For another 2 s, in 50 ms steps, the old box's rotation must stay at 0, so nothing keeps
        // shaking the destroyed screen's view.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            assertEquals(0f, oldBox.getRotation(), 0f);
        }

        // The screen rebuilt from the saved state still becomes tappable and finishes after
        // Continue.
        Activity turned = Robolectric.buildActivity(RedeemActivity.class).setup(state).get();
        until(() -> turned.findViewById(R.id.rewards_redeem_image_box).isClickable());
        turned.findViewById(R.id.rewards_redeem_image_box).performClick();
        until(() -> turned.findViewById(R.id.rewards_redeem_button_continue).getAlpha() == 1f);
        turned.findViewById(R.id.rewards_redeem_button_continue).performClick();
        until(turned::isFinishing);
    }
}
