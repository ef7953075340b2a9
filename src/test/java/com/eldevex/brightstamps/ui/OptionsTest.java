/*
 * Robolectric tests that drive the options screen against a stub stamps server, which is started
 * fresh before each test and stopped after it. Each test opens OptionsActivity, reads the rows of
 * its list through the helpers, taps rows, and then checks either which activity starts next or
 * what text the opened screen shows. The helpers build on each other: show scrolls to a position
 * and idles the main looper so that the row's view holder exists, titles reads the first text of
 * every row, row finds a row by its title, and open taps a row and moves to the screen that
 * starts.
 */
package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.options.OptionsActivity;
import com.eldevex.brightstamps.sdk.SdkTestSupport;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.stubs.server.StampsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The options menu (issue 11): its items, the content pages, the FAQ and the programme info.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * Expected text of the contact page after the server's markdown is rendered. It is compared
     * whole, and it is also used to find where the link text starts.
     */
    private static final String CONTACT = "Contact\n\nAsk at the service desk of any Huaguan store.\n\n"
            + "Phone: 400 000 0000 (9:00-18:00)\n\nFind your nearest store on huaguan.cn.";

    private StampsServer server;

    @Before
    public void startServer() {
        // Every test gets a new server, so one test stopping or restarting it cannot affect
        // another.
        server = new StampsServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void menuShowsTheItemsAndEachOpensItsScreen() {
        // A mutable copy, because the logged-in menu inserts an extra item at index 1 and this
        // list must match it.
        List<String> items = new ArrayList<>(Arrays.asList("How it works", "Gift stamps", "Redeem a gift", "FAQ",
                "Contact", "Settings", "Terms and conditions", "About"));
        assertEquals(items, titles(list(options())));

        // Logs in through the SDK and waits for the Participation result, so that a menu built
        // after this point reflects the logged-in state.
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login("2000000000031", l));
        // A fresh options screen is needed because the earlier one was built before login and so
        // lacks the history item.
        RecyclerView list = list(options());
        items.add(1, "Transaction history");
        assertEquals(items, titles(list));
        List<String> screens = new ArrayList<>();
        // Each tap starts exactly one activity. getNextStartedActivity consumes it, so every pass
        // of the loop reads the screen for its own item, in menu order.
        for (String item : items) {
            row(list, item).performClick();
            // The greedy pattern drops everything up to the last dot, leaving the simple class
            // name. For example, a.b.SettingsActivity becomes SettingsActivity.
            screens.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent()
                    .getClassName().replaceAll(".*\\.", ""));
        }
        // Contact, Terms and conditions and About all open the same ContentActivity, which shows
        // different server pages.
        assertEquals(Arrays.asList("ProgramInfoActivity", "TransactionHistoryActivity", "GiftingHomeActivity",
                "RedeemGiftActivity", "FaqTopicsActivity", "ContentActivity", "SettingsActivity", "ContentActivity",
                "ContentActivity"), screens);
    }

    @Test
    public void contentPagesShowTheServersMarkdownWithLinksThatOpen() {
        TextView page = open(list(options()), "Contact").findViewById(R.id.textView_content);
        // The page text arrives from the server asynchronously, so reading it before it is
        // non-empty would compare against an empty string.
        AppRunner.settleUntil(() -> page.length() > 0);
        assertEquals(CONTACT, page.getText().toString());
        // Offset of the link text in the rendered page. The span lookup below covers the ten
        // characters of that link text.
        int link = CONTACT.indexOf("huaguan.cn");
        // a tap on the link as the text's LinkMovementMethod passes it on
        ((Spanned) page.getText()).getSpans(link, link + 10, ClickableSpan.class)[0].onClick(page);
        // The span opens a VIEW intent whose data is a full address, not the shorter text that
        // appears on the page.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.huaguan.cn/stores", browser.getDataString());
    }

    @Test
    public void faqTopicOpensItsQuestionsThatExpandToTheirAnswers() {
        Activity faq = open(list(options()), "FAQ");
        RecyclerView topics = faq.findViewById(R.id.faq_topics_recycler_view);
        // The adapter is only set once the topics have loaded, so waiting on it guarantees that
        // titles has rows to read.
        AppRunner.settleUntil(() -> topics.getAdapter() != null);
        assertEquals(Arrays.asList("Collecting", "Stamps", "Bonus offers", "Rewards and gifts", "Rewards", "Gifting"),
                titles(topics));

        Activity questions = open(topics, "Bonus offers");
        // Before the tap, the questions screen shows only its title and the question. The answer
        // is hidden until the row is expanded.
        assertEquals(Arrays.asList("Bonus offers", "What is a bonus stamp offer?"), AppRunner.texts(questions));
        row(questions.findViewById(R.id.faq_questions_recycler_view), "What is a bonus stamp offer?").performClick();
        // Lets the expansion take effect before the texts are read again.
        AppRunner.settle();
        assertEquals(Arrays.asList("Bonus offers", "What is a bonus stamp offer?",
                "Buy the product on offer and get extra stamps."), AppRunner.texts(questions));
    }

    @Test
    public void programInfoShowsTheDatesOfTheProgrammeTheMainScreenLoaded() {
        SdkTestSupport.<Participation>value(l -> StampsSdk.getInstance().login("2000000000031", l));
        // The main screen, launched after login, loads the programme whose dates the info screen
        // is expected to show.
        Activity main = AppRunner.launch();
        main.findViewById(R.id.stamps_button_options).performClick();
        // Follows from the main screen to the options activity that the button started, then opens
        // the info screen from its list.
        Activity info = open(list(AppRunner.follow(main)), "How it works");
        // The scroll view only becomes visible once the programme content is shown, so reading
        // earlier could find no dates.
        AppRunner.settleUntil(() -> info.findViewById(R.id.program_info_scroll).getVisibility() == View.VISIBLE);

        // the commercial dates of the seed: 28 days ago until 63 days ahead
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // The first three texts are the title, the start date and the end date. The fourth is the
        // programme description.
        List<String> texts = AppRunner.texts(info);
        assertEquals(Arrays.asList("How it works", today.minusDays(28).format(format),
                today.plusDays(63).format(format)), texts.subList(0, 3));
        assertTrue(texts.get(3), texts.get(3).startsWith("Huaguan Kitchen Stamps\n\nCollect one stamp for every 20"));
    }

    @Test
    public void errorPagesWhenTheServerIsDownOrNoProgrammeIsLoaded() {
        // Opened while the server is up. Every later open in this test reuses this same list.
        Activity options = options();
        // With the server stopped, the content request for the page fails and the error page
        // appears.
        server.stop();
        Activity contact = open(list(options), "Contact");
        // The retry button only exists in the error state, so its presence shows that the failure
        // has been rendered.
        AppRunner.settleUntil(() -> contact.findViewById(R.id.core_button_retry) != null);
        assertEquals(Arrays.asList("Contact", "Something went wrong.", "Try again"), AppRunner.texts(contact));
        server.start();
        // Retrying in the same activity reloads the page now that the server is back.
        contact.findViewById(R.id.core_button_retry).performClick();
        AppRunner.settleUntil(() -> AppRunner.texts(contact).contains(CONTACT));
        assertEquals(Arrays.asList("Contact", CONTACT), AppRunner.texts(contact));

        server.stop();
        Activity faq = open(list(options), "FAQ");
        AppRunner.settleUntil(() -> faq.findViewById(R.id.core_button_retry) != null);
        assertEquals(Arrays.asList("FAQ", "Something went wrong.", "Try again"), AppRunner.texts(faq));

        server.start();
        // No login and no main screen have loaded a programme, so the info screen shows the error
        // page. The regex check confirms that no dd/dd/dddd date appears.
        Activity info = open(list(options), "How it works");
        List<String> texts = AppRunner.texts(info);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Something went wrong.", "Try again")));
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d\\d/\\d\\d/\\d{4}")));
    }

    private static Activity options() {
        // Starts the options screen directly, without going through the main screen.
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), OptionsActivity.class));
    }

    private static RecyclerView list(Activity options) {
        return options.findViewById(R.id.help_list);
    }

    /** Taps the row showing the text and follows to the screen it opens */
    private static Activity open(RecyclerView list, String text) {
        row(list, text).performClick();
        return AppRunner.follow((Activity) list.getContext());
    }

    /** The first text of each row */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Requires the adapter to be set. Every row is scrolled into view one by one, so rows that
        // start off screen are read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(AppRunner.texts(show(list, i)).get(0));
        }
        return titles;
    }

    private static View row(RecyclerView list, String title) {
        // titles is rebuilt on every call, so the whole list is scrolled through before the chosen
        // row is scrolled back into view.
        return show(list, titles(list).indexOf(title));
    }

    /** The row, scrolled into view (the list lays out its rows on the next frame) */
    private static View show(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Runs 25 ms of the main looper, so the frame that lays out the scrolled-to rows actually
        // runs.
        ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        // A view holder only exists after that layout, which is why the idle step must come first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
