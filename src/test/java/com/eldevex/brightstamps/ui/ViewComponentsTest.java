/*
 * Robolectric tests that each build one of the app's view components in code on a bare Activity
 * and check how it behaves. play advances the main looper in 50 ms steps so layout passes and
 * animations finish before the checks; the balance switcher and reward card tests never attach
 * their view and do without it. Each test uses a new component, and only the screen is shared,
 * rebuilt before every test.
 */
package com.eldevex.brightstamps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.component.reward.RewardCardView;
import com.eldevex.brightstamps.modules.ui.component.view.MorphingProgressButton;
import com.eldevex.brightstamps.modules.ui.component.view.TypefaceTextSwitcherView;
import com.eldevex.brightstamps.modules.ui.rewards.RewardPagerAdapter;
import com.eldevex.brightstamps.modules.ui.view.onepager.PullTrackingRecyclerView;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's own view components as screens use them, each on a plain screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewComponentsTest {

    /**
     * Built and set up anew before each test, so content set by one test never carries over.
     */
    private Activity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void progressButtonMadeInCodeMorphsAndComesBack() {
        MorphingProgressButton button = new MorphingProgressButton(screen);
        screen.setContentView(button);
        // Morphing and reverting each run animations, so play runs after both; afterwards the
        // button is clickable.
        button.morphToProgress();
        play();
        button.revertToButton();
        play();
        assertTrue(button.isClickable());
    }

    @Test
    public void balanceSwitcherKeepsItsTextAndSwitchesOnlyOnAChange() {
        TypefaceTextSwitcherView balance = new TypefaceTextSwitcherView(screen);
        balance.setText("120");
        assertEquals(3, balance.getTextLength());
        // Setting the same text keeps the displayed child, while different text switches to
        // another one; getTextLength follows the characters: 3 for "120", 2 for "95".
        int shown = balance.getDisplayedChild();
        balance.setText("120");
        assertEquals(shown, balance.getDisplayedChild());
        balance.setText("95");
        assertEquals(2, balance.getTextLength());
        assertNotEquals(shown, balance.getDisplayedChild());
    }

    @Test
    public void rewardPagerWithoutRewardsShowsTheInfoCard() {
        ViewPager pager = new ViewPager(screen);
        screen.setContentView(pager);
        // Built with null for both of its last two arguments, the adapter still gives the pager
        // one child page.
        pager.setAdapter(new RewardPagerAdapter(screen, null, null));
        play();
        assertEquals(1, pager.getChildCount());
    }

    @Test
    public void reusedRewardCardShowsTheDiscountOfTheRewardItShows() {
        Gson gson = new Gson();
        // Gson's fromJson on a string reads these unquoted names and single quotes. Only the first
        // reward has a discount, 50; the second has remainingPayment 0 and no discount, the third
        // no redeem options.
        Reward half = gson.fromJson("{title:'Pan',redeemOptions:[{pointsCost:20,remainingPayment:14900,discount:50}]}", Reward.class);
        Reward full = gson.fromJson("{title:'Board',redeemOptions:[{pointsCost:15,remainingPayment:0}]}", Reward.class);
        Reward none = gson.fromJson("{title:'Mug',redeemOptions:[]}", Reward.class);
        // One card is reused, so each setReward has to set the discount row's visibility again,
        // both to GONE and back to VISIBLE.
        RewardCardView card = new RewardCardView(screen, half);
        View discount = card.findViewById(R.id.rewards_detail_discount_container);
        assertEquals(View.VISIBLE, discount.getVisibility());
        card.setReward(full);
        assertEquals(View.GONE, discount.getVisibility());
        card.setReward(none);
        assertEquals(View.GONE, discount.getVisibility());
        card.setReward(half);
        assertEquals(View.VISIBLE, discount.getVisibility());
    }

    @Test
    public void pullListKeepsItsThresholdAndDropsACompleteListenerOnClear() {
        PullTrackingRecyclerView list = new PullTrackingRecyclerView(screen);
        // The threshold set before the layout manager and adapter is still 100 after the list has
        // been laid out.
        list.setThreshold(100);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // Forty rows of 200 px each make the list far taller than the screen, so it can scroll
        // away from the top.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        screen.setContentView(list);
        play();
        assertEquals(100, list.getThreshold());

        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        list.scrollToPosition(30);
        play();
        // Clearing with no complete listener set leaves the list where it was scrolled.
        list.clearPullListener();
        play();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);

        // A one-element array lets the lambda count calls.
        int[] completed = {0};
        list.setOnPullCompleteListener(() -> completed[0]++);
        // Clearing with a complete listener set brings the list back to the top without calling
        // that listener.
        list.clearPullListener();
        play();
        assertEquals(0, layout.findFirstVisibleItemPosition());
        assertEquals(0, completed[0]);
    }

    /** Lets the screen draw its frames and run its animations for two seconds */
    private static void play() {
        for (int i = 0; i < 40; i++) {
            // Each step advances the main looper's clock by 50 ms and runs the messages due by
            // then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
