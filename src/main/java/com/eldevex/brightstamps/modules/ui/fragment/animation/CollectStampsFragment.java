/*
 * Plays a full-screen overlay that shows stamps being collected into a balance counter.
 * onCreateView reads the balance, increase, target position and transaction type from the
 * arguments. Two one-shot pre-draw listeners then place the balance box and lay out a grid of
 * stamp views below it. The animation runs as a chain of end callbacks: background and message
 * fade in, stamps pop in one by one, each flies into the box and bumps the count, any stamps that
 * did not fit are counted up directly, and the overlay fades out and removes itself. A
 * CollectListener receives each new balance and the finish.
 */
package com.eldevex.brightstamps.modules.ui.fragment.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.component.view.TypefaceTextSwitcherView;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.TransactionType;

import java.util.ArrayList;

public class CollectStampsFragment extends AnalyticsFragment {

    // Initial values passed as arguments
    private int balance;
    /**
     * Number of stamps actually drawn and flown; it starts equal to increase and layoutStamps
     * lowers it when the grid cannot hold them all, so increase minus this is the amount counted
     * up without stamps.
     */
    private int initialIncrease;
    private int increase;
    /**
     * Read from the arguments, then reduced by the balance box's on-screen y in the first pre-draw
     * pass; the result positions the box, the stamp grid and every stamp's flight target.
     */
    private int topMargin;
    private int leftMargin;
    private TransactionType transactionType;
    /**
     * Milliseconds for each stamp's pop-in; stamps pop strictly one after another, so 30 stamps
     * take about 1.5 s.
     */
    private int stampAnimDuration = 50;
    /**
     * Milliseconds for each stamp's flight and for each half of the balance pulse.
     */
    private int moveDuration = 100;

    // Stamp layout values
    private int stampSize;
    private int stampMargin;
    /**
     * Stamp edge bounds in pixels, each a fraction of the balance box height; set only while the
     * fragment is attached.
     */
    private int maxStampSize;
    private int minStampSize;
    /**
     * Row-major creation order, which is also the pop-in and flight order.
     */
    private ArrayList<View> stampViews = new ArrayList<View>();
    private ImageView blurredBackground;
    private View balanceContainer;

    // Blur values
    private ObjectAnimator blurAnimator;
    private ObjectAnimator messageAnimator;

    // Other views
    private TypefaceTextSwitcherView balanceTextView;
    private TextView messageView;

    /**
     * Optional; every call site checks it for null.
     */
    private CollectListener listener;

    /**
     * onBalanceChanged gets the text of each newly shown balance, once per landed stamp plus one
     * final target when a remainder is counted up; onCollectFinished runs after the fragment has
     * been removed.
     */
    public static interface CollectListener {
        void onCollectFinished();

        void onBalanceChanged(String newBalance);

    }

    /**
     * Expects ints under balance, balance_increase, balance_top_marging and balance_left_marging,
     * and a TransactionType under transaction_type; missing ints read as 0.
     */
    public static CollectStampsFragment newInstance(Bundle arguments) {
        CollectStampsFragment fragment = new CollectStampsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(CollectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_collect, container, false);

        increase = getArguments().getInt("balance_increase", 0);
        balance = getArguments().getInt("balance", 0);
        initialIncrease = increase;
        topMargin = getArguments().getInt("balance_top_marging");
        leftMargin = getArguments().getInt("balance_left_marging");
        // Must be present, since switching on a null enum below throws NullPointerException.
        transactionType = (TransactionType) getArguments().getSerializable("transaction_type");

        rootView.findViewById(R.id.collect_container);

        // Hide balance container at first since these screen elements will be animated in.
        balanceContainer = rootView.findViewById(R.id.stamps_balance_main);
        balanceContainer.setVisibility(View.INVISIBLE);


        final FrameLayout stampsContainer = (FrameLayout) rootView.findViewById(R.id
                .collect_stamps_container);

        balanceTextView = (TypefaceTextSwitcherView) rootView.findViewById(R.id.stamps_balance_text);
        blurredBackground = (ImageView) rootView.findViewById(R.id.collect_blurred_background);

        TypefaceTextSwitcherView textSwitcherView = (TypefaceTextSwitcherView) rootView
                .findViewById(R.id.stamps_balance_text);
        // Sizes the text for the digit count before the text itself is set.
        setBalanceText(Integer.toString(balance));
        textSwitcherView.setText(Integer.toString(balance));

        messageView = (TextView) rootView.findViewById(R.id.collect_text);
        int messageId;
        switch (transactionType) {
            case PARTICIPATION_BONUS:
                messageId = R.plurals.stamps_label_collectOverlayMessage_bonus_text;
                break;
            default:
                messageId = R.plurals.stamps_label_collectOverlayMessage_text;
                break;
        }
        // increase serves both as the plural quantity and as the format argument.
        String translatedText = getResources().getQuantityString(messageId, increase);
        messageView.setText(String.format(translatedText, increase));
        messageView.setAlpha(0);

        // Background starts white and transparent; blurAnimator later fades it to 0.95 alpha.
        prepareBackground();
        blurAnimator = ObjectAnimator.ofFloat(blurredBackground, "alpha", 0, 0.95f);
        blurAnimator.setDuration(300);

        messageAnimator = ObjectAnimator.ofFloat(messageView, "alpha", 0, 1);
        messageAnimator.setDuration(1000);

        ObjectAnimator balanceFadeIn = ObjectAnimator.ofFloat(balanceContainer, "alpha", 0, 1);
        balanceFadeIn.setDuration(300);
        // Starts at once, while the box is still INVISIBLE; the box is shown in the first pre-draw
        // pass.
        balanceFadeIn.start();

        // Runs once, just before the first draw, when balanceContainer has its measured height and
        // screen position; removing itself keeps later frames from repeating it.
        balanceContainer.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        balanceContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                        // getResources throws when the fragment is detached, so the stamp sizes
                        // then stay 0.
                        if (isAdded()) {
                            stampMargin = (int) getResources()
                                    .getDimension(R.dimen.collect_stamps_marging);

                            TypedValue outValue = new TypedValue();
                            getResources().getValue(R.dimen.collect_max_stamp, outValue, true);
                            // The resource holds a plain fraction: 0.5 with a 200 px box would
                            // give 100 px stamps.
                            maxStampSize = (int) (balanceContainer.getHeight() * outValue
                                    .getFloat());
                            getResources().getValue(R.dimen.collect_min_stamp, outValue, true);
                            minStampSize = (int) (balanceContainer.getHeight() * outValue
                                    .getFloat());
                        }

                        // Converts the passed topMargin into the applied one: an argument of 300
                        // with the box now at screen y 100 gives a top margin of 200.
                        int[] location = new int[2];
                        balanceContainer.getLocationOnScreen(location);
                        int y = location[1];
                        topMargin -= y;

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                balanceContainer
                                .getLayoutParams();
                        params.topMargin = topMargin;
                        params.leftMargin = leftMargin;
                        balanceContainer.setLayoutParams(params);


                        balanceContainer.setVisibility(View.VISIBLE);
                        // Registered only now, so it runs after the repositioned box is laid out
                        // and the stamps container has its size.
                        stampsContainer.getViewTreeObserver().addOnPreDrawListener(new
                                        ViewTreeObserver.OnPreDrawListener() {

                                    @Override
                                    public boolean onPreDraw() {
                                        stampsContainer.getViewTreeObserver()
                                                .removeOnPreDrawListener(this);

                                        if (isAdded()) {
                                            // Stamps start below the balance box: its new top
                                            // margin plus its height.
                                            layoutStamps(stampsContainer,
                                                    topMargin + balanceContainer.getHeight());

                                            // Stamps are created at full scale and shrunk here so
                                            // the pop-in can grow them back.
                                            zeroStampScales();

                                            // Start animation after all view elements are ready
                                            AnimatorSet set = new AnimatorSet();
                                            set.play(blurAnimator);
                                            set.play(messageAnimator).after(blurAnimator);
                                            set.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    animateStampsIn(0);
                                                }
                                            });
                                            set.start();

                                            return true;
                                        }
                                        // Returning false cancels this frame's draw once the
                                        // fragment is detached.
                                        return false;
                                    }
                                }
                        );
                        return true;
                    }
                }
        );

        return rootView;
    }

    /**
     * Start with zeroed scale. They will be scaled back to their received size during the
     * initial
     * animation transitions.
     */
    private void zeroStampScales() {
        for (int i = 0; i < stampViews.size(); i++) {
            View v = stampViews.get(i);
            v.setScaleX(0);
            v.setScaleY(0);
        }
    }

    /**
     * Pops stamps one at a time by recursing from each set's end callback; with 3 stamps it pops
     * 0, 1 and 2, then the call with index 3 waits one second and starts the flights at index 0.
     */
    private void animateStampsIn(final int index) {
        if (index >= stampViews.size()) {
            // Handler() binds to the current thread's looper, the main thread where animator
            // callbacks run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flyStampToBalance(0);
                }
            }, 1000);
        } else {
            View v = stampViews.get(index);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0, 1);
            scaleX.setDuration(stampAnimDuration);
            scaleY.setDuration(stampAnimDuration);

            AnimatorSet set = new AnimatorSet();
            set.play(scaleX).with(scaleY);
            set.setInterpolator(new BounceInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateStampsIn(index + 1);
                }
            });
            set.start();
        }
    }

    /**
     * Flies stamp index to the centre of the balance box and fades it out; on landing the counter
     * shows the new balance and pulses, and the next stamp starts flying immediately, so pulses
     * overlap the following flights.
     */
    private void flyStampToBalance(final int index) {
        // Final move animation
        if (index < stampViews.size()) {
            View v = stampViews.get(index);
            // Centres the stamp in the box: leftMargin 40, box width 200 and stampSize 60 give x =
            // 40 + 70 = 110.
            ViewPropertyAnimator moveAnim = v.animate()
                    .x(leftMargin + (balanceContainer.getWidth() - stampSize) / 2)
                    .y(topMargin + (balanceContainer.getHeight() - stampSize) / 2)
                    .alpha(0)
                    .setInterpolator(new AccelerateInterpolator()).setDuration(moveDuration);
            moveAnim.setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                    // With balance 7, the first landing (index 0) shows 8 and the third shows 10.
                    String newBalance = Integer.toString(balance + index + 1);
                    if(listener != null){
                        listener.onBalanceChanged(newBalance);
                    }
                    setBalanceText(newBalance);
                    balanceTextView.setText(newBalance);

                    ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(balanceTextView,
                            "scaleX", 1, 1.2f);
                    ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(balanceTextView,
                            "scaleY", 1, 1.2f);
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(balanceTextView,
                            "scaleX", 1.2f, 1);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(balanceTextView,
                            "scaleY", 1.2f, 1);
                    AnimatorSet set = new AnimatorSet();
                    // Both scale-downs follow scaleUpX, and setDuration applies to each child, so
                    // the pulse takes 100 ms up then 100 ms down.
                    set.play(scaleUpX).with(scaleUpY).before(scaleDownX).before(scaleDownY);
                    set.setDuration(moveDuration);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the last stamp's pulse continues the sequence: it counts up
                            // stamps that did not fit the grid, or else dismisses; index + 1
                            // equals the number of stamps flown.
                            if (index >= stampViews.size() - 1 &&
                                    (increase - initialIncrease) > 0) {
                                animateBalance(index + 1);
                            } else if (index >= stampViews.size() - 1) {
                                dismissFragment();
                            }
                        }
                    });
                    set.start();
                    flyStampToBalance(index + 1);
                }
            });
            moveAnim.start();
        }
    }

    /**
     * Picks a text size by string length (1–2, 3, 4, or 5 and more characters) and applies it in
     * pixels, since getDimension returns pixels; does nothing while the view is missing or the
     * fragment is detached.
     */
    private void setBalanceText(String newBalance) {
        if (balanceTextView != null && getActivity() != null && getResources() != null) {
            int length = newBalance.length();

            float textSize;
            switch (length) {
                case 1:
                case 2:
                    textSize = getResources().getDimension(R.dimen.stamps_balance_text_2digits_size);
                    break;
                case 3:
                    textSize = getResources().getDimension(R.dimen.stamps_balance_text_3digits_size);
                    break;
                case 4:
                    textSize = getResources().getDimension(R.dimen.stamps_balance_text_4digits_size);
                    break;
                default:
                    textSize = getResources().getDimension(R.dimen.stamps_balance_text_5digits_size);
                    break;
            }
            balanceTextView.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    }

    /**
     * Counts the balance up by the stamps that were never drawn, starting from the value the last
     * landing showed.
     */
    private void animateBalance(final int index) {

        // Balance 7, 30 stamps flown and increase 50 give start 37, extra 20 and target 57.
        int startValue = balance + index;

        int extraIncrease = increase - initialIncrease;

        int targetValue = startValue + extraIncrease;
        // The listener receives the final value once, before the count-up plays.
        if(listener != null){
            listener.onBalanceChanged(Integer.toString(targetValue));
        }

        // 100 ms per step for up to 10 steps, capped at 1 s: 4 extra gives 400 ms, 20 gives 1000
        // ms.
        int time = extraIncrease <= 10
                ? 100 * extraIncrease : 1000;

        ValueAnimator animator = ValueAnimator.ofInt(startValue, targetValue);

        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt animators yield Integer values.
                String newBalance = Integer.toString((Integer) animation.getAnimatedValue());
                setBalanceText(newBalance);
                balanceTextView.setText(newBalance);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismissFragment();
            }
        });
        animator.start();
    }

    /**
     * Fades the message out over 1000 ms, then the background over 300 ms, then removes this
     * fragment and notifies the listener; does nothing when already detached.
     */
    private void dismissFragment() {
        if (getFragmentManager() != null) {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(blurredBackground, "alpha", 0.95f, 0);
            fadeOut.setDuration(300);
            ObjectAnimator messageFadeOut = ObjectAnimator.ofFloat(messageView, "alpha", 1, 0);
            messageFadeOut.setDuration(1000);

            AnimatorSet set = new AnimatorSet();
            set.play(fadeOut).after(messageFadeOut);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked again because the fragment may detach during the 1.3 s fade.
                    if (getFragmentManager() != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.remove(CollectStampsFragment.this);
                        // Allows removal even after the activity has saved its state, where commit
                        // would throw.
                        ft.commitAllowingStateLoss();
                        if(listener != null){
                            listener.onCollectFinished();
                        }
                    }
                }
            });
            set.start();
        }

    }

    /**
     * Chooses the largest of three stamp sizes (max, their average, min) whose grid holds
     * initialIncrease stamps, clamps initialIncrease to capacity if even the smallest does not
     * fit, then trims the grid to the stamps needed and adds centred ImageViews to container.
     */
    private void layoutStamps(ViewGroup container, int containerTopMargin) {

        // Only the area below containerTopMargin holds stamps.
        int height = container.getHeight() - containerTopMargin;
        int width = container.getWidth();

        stampSize = maxStampSize;

        int stampsPerLine = stampsPerLine(width, stampSize);
        int stampLines = stampsPerLine(height, stampSize);

        // With width 1000, height 800, margin 10 and size 90 there are 9 per line and 7 lines,
        // capacity 63, so 20 stamps fit at the largest size.
        if (initialIncrease > stampsPerLine * stampLines) {
            stampSize = (maxStampSize + minStampSize) / 2;
            stampsPerLine = stampsPerLine(width, stampSize);
            stampLines = stampsPerLine(height, stampSize);
            if (initialIncrease > stampsPerLine * stampLines) {
                stampSize = minStampSize;
                stampsPerLine = stampsPerLine(width, stampSize);
                stampLines = stampsPerLine(height, stampSize);
            }
        }
        // if number of stamps for increase is exceeding all stamps screen, operate with number of
        // stamps which can fit on screen. Change initial increase value appropriately
        if (initialIncrease > stampsPerLine * stampLines) {
            initialIncrease = stampLines * stampsPerLine;
        }

        // Fewer stamps than a full line: the single line is only as wide as the stamps.
        if (stampsPerLine > initialIncrease) {
            stampsPerLine = initialIncrease;
        }


        // Lines become the ceiling of count over per-line: 20 stamps at 9 per line give 2 full
        // lines plus 1, so 3.
        if (stampsPerLine * stampLines > initialIncrease) {
            stampLines = initialIncrease / stampsPerLine;
            if (initialIncrease % stampsPerLine > 0) {
                stampLines++;

            }
        }

        // Create grid layout centered with margins between elements.
        int horMargin = (width - ((stampSize + stampMargin) * stampsPerLine) - stampMargin) / 2;
        // In the example horMargin = (1000 - 900 - 10) / 2 = 45 and verMargin = (800 - 300 - 10) /
        // 2 = 245, the offsets before the first stamp's own leading margin.
        int verMargin = (height - ((stampSize + stampMargin) * stampLines) - stampMargin) / 2;

        int maxElementsPerLine;

        for (int i = 0; i < stampLines; i++) {
            // For last line margin needs to be recalculated if it's partially filled
            if (i == stampLines - 1 && initialIncrease != stampLines * stampsPerLine) {
                // % binds before *: 20 stamps leave 20 % 9 = 2 on the last line, so horMargin =
                // (1000 - (200 + 10)) / 2 = 395 centres those two.
                horMargin = (width - ((initialIncrease % stampsPerLine * (stampSize + stampMargin)) + stampMargin)) / 2;
            }

            // Index of this line's first stamp in creation order.
            maxElementsPerLine = i * stampsPerLine;
            for (int j = 0; j < stampsPerLine; j++) {
                //Stop creating stamps if all of them have been created
                if ((maxElementsPerLine + j) >= initialIncrease) {
                    return;
                }
                // A stamp is created only while the fragment has an activity to supply its
                // context.
                if (getActivity() != null) {
                    ImageView v = new ImageView(getActivity());
                    v.setImageResource(R.drawable.general_collect_animation_stamp);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(stampSize,
                            stampSize);
                    v.setLayoutParams(params);
                    // Stamps are placed by translation from the frame's top-left: the first stamp
                    // in the example sits at x = 45 + 10 = 55.
                    v.setTranslationY(verMargin + containerTopMargin + stampMargin
                            + (stampMargin + stampSize) * i);
                    v.setTranslationX(horMargin + stampMargin + (stampMargin + stampSize) * j);
                    stampViews.add(v);
                    container.addView(v);
                }
            }
        }
    }

    /**
     * n items, each preceded by a margin, plus one closing margin need n * (size + margin) +
     * margin; solving for n gives (1000 - 10) / 100 = 9 for 1000 px with size 90 and margin 10,
     * used for both columns and rows.
     */
    private int stampsPerLine(int space, int itemSize) {
        return (space - stampMargin) / (stampMargin + itemSize);
    }

    private void prepareBackground() {
        blurredBackground.setBackgroundColor(Color.WHITE);
        blurredBackground.setAlpha(0);
    }
}
