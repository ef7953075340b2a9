/*
 * Plays the redeem screen. onCreateView reads the reward list, picks the image and message, tracks
 * the page, then fades a white background to 0.95 alpha. When that fade ends, revealReward pops in
 * the box and starts a shake that repeats every second while the view exists. Tapping the box
 * cancels the shake, shrinks the box and brings in the labels and the reward image; the continue
 * button becomes active once the image has popped in. Continue fades everything out, then dismiss
 * stops the shake and notifies the RedeemCallback a single time.
 */
package com.eldevex.brightstamps.modules.ui.fragment.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.framework.image.data.AsyncImageView;

import java.util.ArrayList;

/**
 * Fragment that plays the redeem animation: a shaking box that, when tapped, reveals the redeemed reward(s).
 */
public class RedeemFragment extends AnalyticsFragment {

    /**
     * Listener which notifies the dismissal of the fragment.
     */
    public interface RedeemCallback {

        /**
         * Callback called when the fragment has performed a dismissal.
         */
        void onRedeemDismissed();
    }

    private ImageView blurredBackground;
    private ImageView rewardImageBox;
    private TextView tapLabel;
    private TextView enjoyLabel;
    private TextView congratulationsLabel;
    private AsyncImageView rewardImage;

    /**
     * Fades the background in; its end listener starts the box reveal.
     */
    private ObjectAnimator backgroundAnimator;
    /**
     * Rebuilt by each shake call and restarted from its own end listener; the box click and
     * dismiss cancel it.
     */
    private AnimatorSet shakeAnimator;

    /**
     * Cleared by dismiss after it is notified.
     */
    private RedeemCallback callback;

    private View continueButton;

    /**
     * Null when the fragment was created without a list.
     */
    private ArrayList<Reward> rewards;

    /**
     * Creates a new instance with the given rewards as arguments.
     */
    public static RedeemFragment newInstance(ArrayList<Reward> rewardList) {
        final RedeemFragment fragment = new RedeemFragment();
        // With a null list the fragment gets no arguments, and onCreateView then treats it like
        // the multiple-reward case.
        if (rewardList != null) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("reward_list", rewardList);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem, container, false);
        blurredBackground = (ImageView) view.findViewById(R.id.redeem_blurred_background);
        rewardImageBox = (ImageView) view.findViewById(R.id.rewards_redeem_image_box);
        tapLabel = (TextView) view.findViewById(R.id.rewards_redeem_label_tapOnBox);
        rewardImage = (AsyncImageView) view.findViewById(R.id.rewards_redeem_image_reward);
        enjoyLabel = (TextView) view.findViewById(R.id.rewards_redeem_label_enjoy);
        congratulationsLabel = (TextView) view.findViewById(R.id.rewards_redeem_label_congratulations);
        continueButton = view.findViewById(R.id.rewards_redeem_button_continue);

        // no arguments are set when the fragment was created without a reward list
        if (getArguments() != null) {
            rewards = getArguments().getParcelableArrayList("reward_list");
        }

        // track page view (dynamic title)
        trackPage();

        // Only a list with exactly one reward and a non-empty image string loads that URL. Null,
        // empty or multiple lists, or a single reward with an empty image, use the generic
        // drawable.
        if((rewards != null && rewards.size() > 1) ||
                rewards == null ||
                rewards.isEmpty() ||
                ((rewards != null && rewards.size() == 1) && rewards.get(0).getImage().isEmpty())){

            rewardImage.setImageResource(R.drawable.general_general_multiple_redeem_animation);
        }else{
            rewardImage.setImageUrl(rewards.get(0).getImage());
        }

        // A null list keeps the label's layout text. No rewards gives the generic message, one
        // inserts its title into the format string, and more give the multiple-reward message.
        if(rewards != null){
            if(rewards.size() == 0){
                enjoyLabel.setText(getString(R.string.stamps_label_genericRedeemRewardMessage_text));
            }else if(rewards.size() == 1){
                enjoyLabel.setText(String.format(getString(R.string.stamps_label_redeemRewardMessage_text), rewards.get(0).getTitle()));
            }else{
                enjoyLabel.setText(getString(R.string.stamps_label_multipleRedeemRewardMessage_text));
            }
        }

        rewardImageBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the box's rotation before revealBox shrinks it.
                if (shakeAnimator != null) {
                    shakeAnimator.cancel();
                }
                revealBox();
            }
        });
        // Stays unclickable until revealReward's pop-in finishes.
        rewardImageBox.setClickable(false);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot start another dismissal.
                continueButton.setClickable(false);
                dismissWithAnimation();
            }
        });
        // Enabled only by showContinue.
        continueButton.setClickable(false);

        // The background must be transparent before the 0 to 0.95 fade starts.
        prepareBackground();

        backgroundAnimator = ObjectAnimator.ofFloat(blurredBackground, "alpha", 0f, 0.95f);
        backgroundAnimator.setDuration(300);
        backgroundAnimator.start();
        // Attached after start, but it still fires because the animation runs on later frames;
        // when the 300 ms fade ends, the box appears.
        backgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                revealReward();
            }
        });

        return view;
    }

    /**
     * Phase one shrinks and fades the box over 300 ms with acceleration while the tap label fades
     * out. Phase two fades in the congratulations label (100 ms), pops the reward image in with
     * overshoot (350 ms), then fades in the enjoy label (100 ms).
     */
    private void revealBox() {
        // Blocks repeated taps from restarting the sequence.
        rewardImageBox.setClickable(false);
        ObjectAnimator opacity = ObjectAnimator.ofFloat(rewardImageBox, "alpha", 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rewardImageBox, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rewardImageBox, "scaleY", 1f, 0f);

        ObjectAnimator tapLabelOpacity = ObjectAnimator.ofFloat(tapLabel, "alpha", 1f, 0f);
        tapLabelOpacity.setDuration(300);

        AnimatorSet withScale  = new AnimatorSet();
        withScale.playTogether(scaleX, scaleY, opacity);
        withScale.setDuration(300);
        withScale.setInterpolator(new AccelerateInterpolator());

        AnimatorSet phaseOneAnimator = new AnimatorSet();
        phaseOneAnimator.play(withScale).with(tapLabelOpacity);
        phaseOneAnimator.start();
        phaseOneAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator enjoyOpacity = ObjectAnimator.ofFloat(enjoyLabel, "alpha", 0f, 1f);
                enjoyOpacity.setDuration(100);

                ObjectAnimator congratsOpacity = ObjectAnimator.ofFloat(congratulationsLabel, "alpha", 0f, 1f);
                congratsOpacity.setDuration(100);

                ObjectAnimator opacity = ObjectAnimator.ofFloat(rewardImage, "alpha", 0f, 1f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(rewardImage, "scaleX", 0f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(rewardImage, "scaleY", 0f, 1f);

                scaleX.setInterpolator(new OvershootInterpolator());
                scaleY.setInterpolator(new OvershootInterpolator());

                AnimatorSet rewardGroup = new AnimatorSet();
                rewardGroup.playTogether(opacity, scaleX, scaleY);
                rewardGroup.setDuration(350);

                AnimatorSet phaseTwoAnimator = new AnimatorSet();
                phaseTwoAnimator.playSequentially(congratsOpacity, rewardGroup, enjoyOpacity);
                phaseTwoAnimator.start();

                // Continue appears when the reward group ends, so it animates alongside the enjoy
                // label's 100 ms fade.
                rewardGroup.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showContinue();
                    }
                });
            }
        });
    }

    private void showContinue() {
        // Enabled before the 300 ms fade and 50 px slide-up start, so the button responds during
        // its animation.
        continueButton.setClickable(true);
        ObjectAnimator opacity = ObjectAnimator.ofFloat(continueButton, "alpha", 0f, 1f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(continueButton, "translationY", 50f, 0f);
        AnimatorSet showAnimator = new AnimatorSet();

        showAnimator.playTogether(opacity, translationY);
        showAnimator.setDuration(300);
        showAnimator.start();
    }

    private void fadeInTapLabel() {
        ObjectAnimator tapLabelOpacity = ObjectAnimator.ofFloat(tapLabel, "alpha", 0f, 1f);
        tapLabelOpacity.setDuration(300);
        tapLabelOpacity.start();
    }

    private void revealReward() {
        // The shake starts at once, alongside the 600 ms pop-in, which scales with overshoot,
        // fades in and rises from 100 px below. The box only becomes tappable, and the tap label
        // only fades in, after the pop-in ends.
        shake(true);

        ObjectAnimator opacity = ObjectAnimator.ofFloat(rewardImageBox, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rewardImageBox, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rewardImageBox, "scaleY", 0f, 1f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(rewardImageBox, "translationY", 100f, 0f);

        scaleX.setInterpolator(new OvershootInterpolator());
        scaleY.setInterpolator(new OvershootInterpolator());

        AnimatorSet revealAnimator = new AnimatorSet();
        revealAnimator.playTogether(scaleX, scaleY, opacity, translationY);
        revealAnimator.setDuration(600);
        revealAnimator.start();
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rewardImageBox.setClickable(true);
                fadeInTapLabel();
            }
        });
    }

    /**
     * Rotates through 0, 6, -6, 4, -3, 2, -2 and back to 0 degrees over 80+150+150+80+80+40+40 =
     * 620 ms. Passing false adds a 1000 ms delay before the first run.
     */
    private void shake(boolean immediate) {
        ObjectAnimator tiltRight = ObjectAnimator.ofFloat(rewardImageBox, "rotation", 0f, 6f);
        tiltRight.setDuration(80);
        tiltRight.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator tiltLeft = ObjectAnimator.ofFloat(rewardImageBox, "rotation", 6f, -6f);
        tiltLeft.setDuration(150);
        tiltLeft.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator shiftRight = ObjectAnimator.ofFloat(rewardImageBox, "rotation", -6f, 4f);
        shiftRight.setDuration(150);
        shiftRight.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator shiftLeft = ObjectAnimator.ofFloat(rewardImageBox, "rotation", 4f, -3f);
        shiftLeft.setDuration(80);
        shiftLeft.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator shiftBack = ObjectAnimator.ofFloat(rewardImageBox, "rotation", -3f, 2f);
        shiftBack.setDuration(80);
        shiftBack.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator liftSlightly = ObjectAnimator.ofFloat(rewardImageBox, "rotation", 2f, -2f);
        liftSlightly.setDuration(40);
        liftSlightly.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator resetAnimator = ObjectAnimator.ofFloat(rewardImageBox, "rotation", -2f, 0f);
        resetAnimator.setDuration(40);
        resetAnimator.setInterpolator(new DecelerateInterpolator());

        // The field is replaced on each call, so a cancel elsewhere reaches only the latest set.
        shakeAnimator = new AnimatorSet();
        shakeAnimator.playSequentially(tiltRight, tiltLeft, shiftRight, shiftLeft, shiftBack, liftSlightly, resetAnimator);
        if (!immediate) {
            shakeAnimator.setStartDelay(1000);
        }
        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // shakes again while the box is on screen
                if (getView() != null) {
                    // Each repeat waits 1000 ms. The check on getView lets the loop continue only
                    // while the fragment's view exists.
                    shakeAnimator.setStartDelay(1000);
                    shakeAnimator.start();
                }
            }
        });
        shakeAnimator.start();
    }

    /**
     * Set the Callback when the fragment is dismissed.
     *
     * @param callback a {@link com.eldevex.brightstamps.modules.ui.fragment.animation.RedeemFragment.RedeemCallback}
     */
    public void setCallback(RedeemCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops the shake animation and notifies the callback of the dismissal.
     */
    public void dismiss() {

        // Cancels the running shake and drops its listeners, including the one that restarts it.
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
            shakeAnimator.removeAllListeners();
        }
        if (callback != null) {
            callback.onRedeemDismissed();
        }
        // Cleared so a later dismiss call does not notify again.
        callback = null;
    }

    private void prepareBackground(){
        // Opaque white that starts fully transparent, so the fade in onCreateView begins from
        // invisible.
        blurredBackground.setBackgroundColor(0xFFFFFFFF);
        blurredBackground.setAlpha(0f);
    }

    /**
     * Runs only while a fragment manager is present; otherwise dismiss is never reached from here.
     * setDuration(200) on the sequential set gives each of its four steps 200 ms (800 ms in
     * total). The background then fades out for 300 ms, so dismiss runs after about 1100 ms.
     */
    private void dismissWithAnimation(){

        if(getFragmentManager() != null){
            ObjectAnimator opacity = ObjectAnimator.ofFloat(blurredBackground, "alpha", 0.95f, 0f);
            opacity.setDuration(300);

            ObjectAnimator congratulationsOpacity = ObjectAnimator.ofFloat(congratulationsLabel, "alpha", 1f, 0f);
            ObjectAnimator enjoyOpacity = ObjectAnimator.ofFloat(enjoyLabel, "alpha", 1f, 0f);
            ObjectAnimator continueOpacity = ObjectAnimator.ofFloat(continueButton, "alpha", 1f, 0f);
            ObjectAnimator rewardOpacity = ObjectAnimator.ofFloat(rewardImage, "alpha", 1f, 0f);
            ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(rewardImage, "scaleX", 1f, 0f);
            ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(rewardImage, "scaleY", 1f, 0f);

            AnimatorSet rewardAnimator = new AnimatorSet();
            rewardAnimator.playTogether(rewardOpacity, scaleXDown, scaleYDown);

            AnimatorSet secondPhasesAnimator = new AnimatorSet();
            secondPhasesAnimator.playSequentially(congratulationsOpacity, rewardAnimator, enjoyOpacity, continueOpacity);
            secondPhasesAnimator.setDuration(200);

            AnimatorSet dismissAnimator = new AnimatorSet();
            dismissAnimator.playSequentially(secondPhasesAnimator, opacity);
            dismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }
            });
            dismissAnimator.start();
        }
    }

    /**
     * Track the page to Analytics.
     */
    private void trackPage() {
        String pageName;
        // Only a list with exactly one reward uses the title-formatted page name. Null, empty or
        // larger lists use the multiple-reward name.
        if(rewards != null && !rewards.isEmpty() && rewards.size() <= 1){
            pageName = String.format(getResources().getString(R.string.analytics_page_redeem), rewards.get(0).getTitle());
        }else{
            pageName = getResources().getString(R.string.analytics_page_redeem_multiple);
        }

        getAnalytics().trackPage(getActivity(), pageName);
    }
}
