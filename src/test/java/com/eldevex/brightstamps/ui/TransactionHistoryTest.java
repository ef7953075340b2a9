/*
 * Robolectric tests that log a card in on a StampsServer stub, open TransactionHistoryActivity and
 * read its RecyclerView row by row. rows and row scroll each position into view, idle the main
 * looper so the row is laid out, and flatten its texts into one string, with date rows replaced by
 * the DAY marker so expectations don't depend on the current date. The stub is stopped and started
 * again mid-test to make the first page, a later page or an unrelated request fail, and the tests
 * then check the retry, load-more and empty states.
 */
package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.activity.transactionHistory.TransactionHistoryActivity;
import com.eldevex.brightstamps.sdk.SdkTestSupport;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;
import com.eldevex.stubs.server.StampsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The transaction history (issue 10): the member's transactions by day, newest first, a page of 10 at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest {

    /** Its till history: collects of 40, 35 and 30 stamps and a redeem of 15, each on another day */
    private static final String CARD = "2000000000017";
    /** A date row */
    private static final String DAY = "<day>";

    /**
     * Started before and stopped after each test, so stamps collected by one test stay out of the
     * others.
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

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Twelve collects of 1 to 12 stamps today, added to the card's four older transactions,
        // make 16 transactions, more than one page.
        for (int i = 1; i <= 12; i++) {
            server.collectStamps(CARD, i);
        }
        RecyclerView list = open(CARD).findViewById(R.id.transactionHistory_recycler_view);
        // The first page is the 10 newest transactions, all from today, plus one date row: 11
        // items.
        assertEquals("today and its 10 newest", 11, list.getAdapter().getItemCount());

        // Scrolling past the end asks for the next page; more than 12 items means that page has
        // arrived.
        list.scrollBy(0, 10000);
        AppRunner.settleUntil(() -> list.getAdapter().getItemCount() > 12);
        List<String> rows = new ArrayList<>(Arrays.asList(DAY));
        // Today's date row heads collects 12 down to 2, then the single collect of 1 worded in the
        // singular, then the four older days each with a date row: 21 rows for 16 transactions.
        for (int i = 12; i >= 2; i--) {
            rows.add("Stamps collected +" + i + " stamps");
        }
        rows.addAll(Arrays.asList("Stamp collected +1 stamp", DAY, "Rewards redeemed -15 stamps", DAY,
                "Stamps collected +30 stamps", DAY, "Stamps collected +35 stamps", DAY, "Stamps collected +40 stamps"));
        assertEquals(rows, rows(list));

        // scrolled back up, a transaction has a divider below it unless it is the first of its day
        for (int i = rows.size() - 1; i > 0; i--) {
            // row scrolls position i into view so its holder exists; date rows have no divider
            // view and are skipped by the null check.
            row(list, i);
            View divider = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.transactionHistory_divider);
            if (divider != null) {
                assertEquals(i + " " + rows.get(i), rows.get(i - 1).equals(DAY), divider.getVisibility() != View.VISIBLE);
            }
        }
    }

    @Test
    public void firstAndLaterPageErrorsOfferRetryAndNoTransactionsShowTheEmptyState() {
        // Seven collects today plus the four older transactions make 11, so the second page holds
        // only the oldest one.
        for (int i = 1; i <= 7; i++) {
            server.collectStamps(CARD, i);
        }
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login(CARD, l));
        // Stopping the stub after the login makes the first page request fail, so the screen
        // offers Try again; retrying after the restart loads the list.
        server.stop();
        Activity failed = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TransactionHistoryActivity.class));
        assertTrue(AppRunner.texts(failed).contains("Try again"));
        server.start();
        failed.findViewById(R.id.core_button_retry).performClick();
        AppRunner.settleUntil(() -> AppRunner.texts(failed).contains("+7 stamps"));

        // Freshly opened, the first page is today's date row with collects 7 down to 1, then three
        // date rows followed by the redeem, the 30 and the 35: items 0 to 13.
        Activity screen = open(CARD);
        RecyclerView list = screen.findViewById(R.id.transactionHistory_recycler_view);
        // With the stub down the next-page request fails, and a footer row with the error and Load
        // more follows the 35.
        server.stop();
        list.scrollBy(0, 10000);
        AppRunner.settleUntil(() -> row(list, list.getAdapter().getItemCount() - 1).endsWith("Load more"));
        List<String> rows = rows(list);
        assertEquals(Arrays.asList("Stamps collected +35 stamps", "Something went wrong. Please try again. Load more"),
                rows.subList(13, rows.size()));
        server.start();
        screen.findViewById(R.id.core_button_load_more).performClick();
        // Load more after the restart replaces the footer with the last date row and the 40,
        // giving 16 items.
        AppRunner.settleUntil(() -> list.getAdapter().getItemCount() == 16);
        rows = rows(list);
        assertEquals(Arrays.asList("Stamps collected +35 stamps", DAY, "Stamps collected +40 stamps"),
                rows.subList(13, rows.size()));

        // This card has no transactions, so the screen shows the empty state instead of a list.
        Activity empty = open("2000000000031");
        assertTrue(AppRunner.texts(empty).toString(), AppRunner.texts(empty).contains("No transactions yet."));
    }

    @Test
    public void errorsOfOtherRequestsNeitherStayBehindNorCrashTheEmptyHistory() {
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login(CARD, l));
        server.stop();
        Activity failed = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TransactionHistoryActivity.class));
        // An unrelated request fails while the first page has failed too; after the retry the list
        // shows and no Try again text is left behind.
        anotherRequestFails(failed);
        server.start();
        failed.findViewById(R.id.core_button_retry).performClick();
        AppRunner.settleUntil(() -> AppRunner.texts(failed).contains("Rewards redeemed"));
        assertFalse(AppRunner.texts(failed).contains("Try again"));

        Activity empty = open("2000000000031");
        // On the empty screen a failing request shows the generic error text.
        server.stop();
        anotherRequestFails(empty);
        assertTrue(AppRunner.texts(empty).contains("Something went wrong. Please try again."));
    }

    /** A request the app makes while the screen shows fails: its error goes to the screen's error handling */
    private static void anotherRequestFails(Activity screen) {
        // The result handler is empty, so only a failure, reported through the callback bound to
        // the screen, has an effect; settling lets it arrive before the caller checks.
        StampsSdk.getInstance().listTransactionHistory(10, 0, new ResponseCallback<List<Transaction>>(screen) {
            @Override
            public void handleResult(List<Transaction> transactions) {
            }
        });
        AppRunner.settle();
    }

    /** The member logs in and opens the history, which shows once the first page is there */
    private static Activity open(String card) {
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login(card, l));
        Activity screen = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TransactionHistoryActivity.class));
        // Waits for the progress view to leave VISIBLE, so callers read a laid-out first page.
        AppRunner.settleUntil(() -> screen.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return screen;
    }

    /** What each row of the list shows */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(row(list, i));
        }
        return rows;
    }

    /** What the row shows, scrolled into view (the list lays out its rows on the next frame) */
    private static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Without this idle the holder lookup can return null and reading its texts throws.
        ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        // The regex matches a whole row made of a one- or two-digit day, a month name in letters
        // and a four-digit year, and turns it into DAY; rows with any other text are kept as they
        // are.
        return String.join(" ", AppRunner.texts(list.findViewHolderForAdapterPosition(position).itemView))
                .replaceAll("^\\d{1,2} \\p{L}+ \\d{4}$", DAY);
    }
}
