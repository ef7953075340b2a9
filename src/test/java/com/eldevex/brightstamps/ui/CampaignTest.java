/*
 * Drives the running app through the leaderboard, the end-of-campaign page and the forced-update
 * screen, against a stub stamps server created for each test. Each test first sets the server's
 * state: campaign ended, newer version demanded, or server stopped. Where a member is needed, it
 * logs a card in through the SDK. It then opens screens with AppRunner and asserts on their
 * classes, texts and started intents. Screens started by other screens are popped from the
 * Robolectric application shadow's queue of started activities, so each read consumes one intent
 * and the order of reads matters.
 */
package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ProgramModule;
import com.eldevex.brightstamps.modules.ui.activity.EntryActivity;
import com.eldevex.brightstamps.modules.ui.activity.content.EndOfCampaignActivity;
import com.eldevex.brightstamps.modules.ui.activity.forcedUpdate.ForcedUpdateActivity;
import com.eldevex.brightstamps.modules.ui.activity.leaderboard.LeaderboardActivity;
import com.eldevex.brightstamps.modules.ui.activity.onepager.OnePagerActivity;
import com.eldevex.brightstamps.sdk.SdkTestSupport;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.stubs.server.StampsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Leaderboard, end of campaign and forced update, end to end on the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /** 300 stamps: 100, 80 and 120 in the first three weeks */
    private static final String COLLECTOR = "2000000000048";

    /** No history */
    private static final String NEWCOMER = "2000000000031";

    private final Application app = RuntimeEnvironment.getApplication();

    private StampsServer server;

    @Before
    public void startServer() {
        server = new StampsServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void login(String card) {
        // SdkTestSupport.value hands the lambda a callback for the SDK's login, and the
        // Participation it yields is dropped. AppRunner.settle() is called before the caller opens
        // any screen.
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login(card, l));
        AppRunner.settle();
    }

    private Activity open(Intent intent) {
        // Starts the intent and returns whatever AppRunner.follow reaches from that screen. A
        // redirect, such as to the end-of-campaign page, therefore comes back instead of the
        // screen first asked for.
        return AppRunner.follow(AppRunner.start(intent));
    }

    /** The screen the launcher icon goes to first */
    private Intent firstFromLauncher() {
        // Starts EntryActivity with a launcher MAIN intent. The screen it starts next is not
        // opened but popped from the shadow's queue, so callers can check its class before opening
        // it.
        AppRunner.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, EntryActivity.class));
        return shadowOf(app).getNextStartedActivity();
    }

    private List<String> texts(Activity activity) {
        return AppRunner.texts(activity);
    }

    private static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int resId, Object... args) {
        return app.getString(resId, args);
    }

    @Test
    public void leaderboardBlockOpensLifetimeAndWeeklyResultsToShare() {
        login(COLLECTOR);
        Activity main = AppRunner.start(new Intent(app, OnePagerActivity.class));
        shadowOf(app).getNextStartedActivity(); // the collect animation of the first load, not followed
        RecyclerView blocks = (RecyclerView) main.findViewById(R.id.recycler_view_container);
        View button = main.findViewById(R.id.stamps_button_leaderboard);
        // Makes at most ten scrolls of half the list's height each. If the button never binds, it
        // stays null and the click below throws.
        for (int i = 0; i < 10 && button == null; i++) { // scrolls down to the block
            blocks.scrollBy(0, blocks.getHeight() / 2);
            button = main.findViewById(R.id.stamps_button_leaderboard);
        }
        button.performClick();
        Activity board = AppRunner.follow(main);

        assertTrue(board instanceof LeaderboardActivity);
        ViewGroup lifetime = (ViewGroup) board.findViewById(R.id.leaderboard_fullcampaign_fragment_container);
        assertEquals("300", textOf(lifetime, R.id.leaderboard_collected_amount));
        assertEquals(text(R.string.leaderboard_label_ranking, "100"), textOf(lifetime, R.id.leaderboard_totalPercentage));
        assertEquals(text(R.string.leaderboard_label_ranking_level_9), textOf(lifetime, R.id.leaderboard_collector_ranking));
        // Before any tab is chosen, the board shows 100 and 80 but not the third week's 120.
        assertTrue(texts(board).toString(), texts(board).containsAll(List.of("100", "80")));
        assertFalse(texts(board).contains("120"));
        TabLayout weeks = (TabLayout) board.findViewById(R.id.leaderboard_tablayout_weeklyStamps);
        // Tab indexes start at zero, so index 2 is the third week, whose 120 stamps then appear.
        weeks.getTabAt(2).select();
        AppRunner.settle();
        assertTrue(texts(board).toString(), texts(board).contains("120"));

        // The lifetime section's share button reuses the stamps_button_leaderboard id. Its click
        // opens a chooser wrapping an intent whose EXTRA_TEXT is the total-share text with "100"
        // filled in.
        lifetime.findViewById(R.id.stamps_button_leaderboard).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(text(R.string.leaderboard_label_share_total, "100"),
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leaderboardShowsEmptyStateForNonMemberAndErrorPageWithRetry() {
        Activity board = AppRunner.start(new Intent(app, LeaderboardActivity.class));
        assertTrue(texts(board).toString(), texts(board).contains(text(R.string.leaderboard_error_empty)));

        login(NEWCOMER);
        // Stopping the server after login makes the leaderboard request fail. The result is the
        // generic error and no collected label.
        server.stop();
        board = AppRunner.start(new Intent(app, LeaderboardActivity.class));
        assertTrue(texts(board).toString(), texts(board).contains(text(R.string.core_content_genericError)));
        assertFalse(texts(board).contains(text(R.string.leaderboard_label_collected)));

        server.start();
        // The same server instance is started again, and the retry button reloads within the same
        // activity, replacing the error with results.
        board.findViewById(R.id.core_button_retry).performClick();
        AppRunner.settle();
        assertFalse(texts(board).contains(text(R.string.core_content_genericError)));
        assertTrue(texts(board).toString(), texts(board).contains(text(R.string.leaderboard_label_collected)));
    }

    @Test
    public void endedCampaignShowsEndPageWithIdAndLeaderboardUntilItRunsAgain() {
        login(NEWCOMER);
        server.endCampaign(true);
        Activity end = open(new Intent(app, OnePagerActivity.class));
        assertTrue(end instanceof EndOfCampaignActivity);
        // The id comes from the server's loyalty identity for the card. The texts are joined with
        // newlines so the phrase can be searched across the whole page.
        String results = "Your results: id=" + server.loyaltyIdentity(NEWCOMER);
        assertTrue(texts(end).toString(), String.join("\n", texts(end)).contains(results));
        // The newcomer, who has no history, still gets the leaderboard block, ranked with "0".
        assertTrue(texts(end).containsAll(List.of(text(R.string.leaderboard_label_collected),
                text(R.string.leaderboard_label_ranking, "0"))));

        // After AppRunner.restart, the launcher's first screen is expected to be the end page
        // itself, carrying the same results.
        AppRunner.restart();
        Intent first = firstFromLauncher();
        assertEquals(EndOfCampaignActivity.class.getName(), first.getComponent().getClassName());
        end = open(first);
        assertTrue(texts(end).toString(), String.join("\n", texts(end)).contains(results));

        server.endCampaign(false);
        assertTrue(open(firstFromLauncher()) instanceof OnePagerActivity);
    }

    @Test
    public void endedCampaignShowsEndPageWithoutLeaderboardToNonMembers() {
        // Nobody logs in here, so the end page shows a results heading without an id or a
        // leaderboard.
        server.endCampaign(true);
        Activity end = open(new Intent(app, OnePagerActivity.class));
        assertTrue(end instanceof EndOfCampaignActivity);
        String page = String.join("\n", texts(end));
        assertTrue(page, page.contains("Your results:"));
        assertFalse(page, page.contains("id="));
        assertFalse(page, page.contains(text(R.string.leaderboard_label_collected)));

        // a member the service has no participation for: the leaderboard answers content_not_found
        login(NEWCOMER);
        // Reassigning the field lets stopServer stop the new instance. The campaign is ended on it
        // too before the page opens again.
        server.stop();
        server = new StampsServer().start();
        server.endCampaign(true);
        end = open(new Intent(app, OnePagerActivity.class));
        page = String.join("\n", texts(end));
        assertTrue(page, page.contains("Your results: id="));
        assertFalse(page, page.contains(text(R.string.leaderboard_label_collected)));
        // A missing participation is expected to hide the leaderboard quietly rather than show the
        // generic error.
        assertFalse(page, page.contains(text(R.string.core_content_genericError)));
    }

    @Test
    public void clearedProgramNoLongerOpensEndPage() {
        server.endCampaign(true);
        assertTrue(open(new Intent(app, OnePagerActivity.class)) instanceof EndOfCampaignActivity);

        ((ProgramModule) BrightStampsApplication.getModuleRegistry().getModule("PROGRAM_MODULE")).setProgram(null);
        assertNotEquals(EndOfCampaignActivity.class.getName(), firstFromLauncher().getComponent().getClassName());
    }

    @Test
    public void newerVersionDemandedSendsToStoreUntilServerAcceptsAgain() {
        login(NEWCOMER);
        server.requireNewerVersion(true);
        Activity update = AppRunner.launch();
        assertTrue(update instanceof ForcedUpdateActivity);
        assertTrue(texts(update).contains(text(R.string.forcedUpdate_label_text)));
        update.findViewById(R.id.forcedUpdate_label_link).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(text(R.string.forcedUpdate_link_android), store.getDataString());

        AppRunner.restart();
        Intent first = firstFromLauncher();
        assertEquals(ForcedUpdateActivity.class.getName(), first.getComponent().getClassName());
        update = AppRunner.start(first);
        // follow returns the same activity, which shows that the update screen starts nothing
        // further when it is opened from the launcher route.
        assertSame(update, AppRunner.follow(update));

        server.requireNewerVersion(false);
        assertTrue(AppRunner.launch() instanceof OnePagerActivity);
    }

    @Test
    public void updateScreenLeftBeforeTheServerAnswersStaysClosed() {
        // the answer is held back as the first frame would, and the person leaves the screen before it comes
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // postSyncBarrier and removeSyncBarrier are hidden MessageQueue methods reached by
        // reflection. While the barrier stands, synchronous messages on the main looper wait, and
        // the int returned is the token needed to lift it.
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        Robolectric.buildActivity(ForcedUpdateActivity.class).setup().pause().stop().destroy();
        // ClassParameter supplies the primitive int type that the reflective call needs to match
        // removeSyncBarrier's signature.
        ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        AppRunner.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
