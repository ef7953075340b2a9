/*
 * Opens a reward's details as a card that grows out of the spot where the launching screen drew
 * it. onCreate reads the source card's size and screen top, and the image's top and size, from the
 * intent, then adds a RewardDetailsFragment for the reward. When the fragment signals that its
 * image is ready, animateOpen measures the laid-out card and image, snaps them back to the source
 * geometry, and animates them to their laid-out size and place. runExitAnimation plays the reverse
 * using the stored offsets, fades the fragment view, then finishes without a window transition.
 */
package com.eldevex.brightstamps.modules.ui.activity.rewards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BlurredBackgroundActivity;
import com.eldevex.brightstamps.modules.ui.component.fragment.AsyncImageViewHolder;
import com.eldevex.brightstamps.modules.ui.fragment.rewards.RewardDetailsFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;

public class RewardDetailsActivity extends BlurredBackgroundActivity {

    private RewardDetailsFragment rewardFragment;
    /**
     * Source card geometry in pixels, from the intent, defaulting to -1 when an extra is absent.
     * cardY is subtracted from a getLocationOnScreen y, so it is a screen coordinate.
     */
    private int cardWidth, cardHeight, cardY;
    /**
     * Source image geometry in pixels. imageTop is likewise compared with the image container's
     * on-screen y.
     */
    private int imageWidth, imageHeight, imageTop;
    private View imageContainer;
    private View cardView;
    private ObjectAnimator cardSlideAnimator;
    private ObjectAnimator imageSlideAnimator;
    private ValueAnimator cardHeightAnimator;
    private ValueAnimator cardWidthAnimator;
    private ValueAnimator imageWidthAnimator;
    private ValueAnimator imageHeightAnimator;
    /**
     * Distances from the laid-out positions back to the source positions. animateOpen sets them,
     * and runExitAnimation slides back to them.
     */
    private int cardTranslationY;
    private int imageTranslationY;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        cardWidth      = getIntent().getIntExtra("cardWidth", -1);
        cardHeight     = getIntent().getIntExtra("cardHeight", -1);
        cardY          = getIntent().getIntExtra("cardY", -1);

        imageTop       = getIntent().getIntExtra("imageTop", -1);
        imageWidth     = getIntent().getIntExtra("imageWidth", -1);
        imageHeight    = getIntent().getIntExtra("imageHeight", -1);

        // Runs on every onCreate, with or without saved state, unlike the other screens. replace
        // swaps any restored fragment for a new one.
        addRewardDetailsFragment();
    }

    public void addRewardDetailsFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Reward reward = getIntent().getParcelableExtra("reward");

        // Kept in a field because both animations call its fadeOut, fadeIn and onTransitionStart.
        rewardFragment = RewardDetailsFragment.newInstance(reward);
        transaction.replace(R.id.fragment_container, rewardFragment, "REWARD_DETAILS");
        transaction.commit();

        // The open animation waits for this signal because it measures the card and image, which
        // needs them laid out. The views are looked up only here, so cardView stays null until the
        // signal fires, which is the case runExitAnimation checks for.
        rewardFragment.setAnimationReadyListener(new AsyncImageViewHolder.OnAnimationReady() {

            @Override public void onAnimationReady() {

                //setup card view
                imageContainer = findViewById(R.id.reward_image_container);
                cardView       = findViewById(R.id.card_view);
                animateOpen();
            }
        });


    }


    /**
     * Reads the laid-out card and image sizes as targets before overwriting their layout params
     * with the source sizes and offsets, then animates back to the targets. Reversing that order
     * would make the targets equal the source values. All parts run together for 400 ms.
     */
    private void animateOpen() {

        rewardFragment.fadeOut(false, null);
        int cardTargetWidth = cardView.getWidth();
        int cardTargetHeight = cardView.getHeight();
        int[] cardLocation = new int[2];
        cardView.getLocationOnScreen(cardLocation);
        // Example: the source card top is 900 and the laid-out card sits at 300, so the
        // translation is 600. The card starts 600 px lower and slides up to 0.
        cardTranslationY = cardY - cardLocation[1];
        cardView.setTranslationY(cardTranslationY);
        cardView.getLayoutParams().width = cardWidth;
        cardView.getLayoutParams().height = cardHeight;

        int imageTargetWidth = imageContainer.getWidth();
        int imageTargetHeight = imageContainer.getHeight();
        int[] imageLocation = new int[2];
        imageContainer.getLocationOnScreen(imageLocation);
        imageTranslationY = imageTop - imageLocation[1];
        imageContainer.getLayoutParams().width = imageWidth;
        imageContainer.getLayoutParams().height = imageHeight;
        imageContainer.setTranslationY(imageTranslationY);
        imageContainer.requestLayout();


        // Each size animator is always created so that it can join the set. It gets a listener and
        // a duration only when the size actually changes; otherwise it runs for the default
        // duration and changes nothing.
        cardWidthAnimator   = ValueAnimator.ofInt(cardWidth, cardTargetWidth);
        if (cardWidth != cardTargetWidth) {
            cardWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    cardView.getLayoutParams().width = value;
                }
            });
            cardWidthAnimator.setDuration(400);
        }

        imageWidthAnimator   = ValueAnimator.ofInt(imageWidth, imageTargetWidth);
        if (imageWidth != imageTargetWidth) {
            imageWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    imageContainer.getLayoutParams().width = value;
                    // Changing layout params takes effect only after a new layout pass, which
                    // requestLayout asks for.
                    imageContainer.requestLayout();
                }
            });
            imageWidthAnimator.setDuration(400);
        }

        cardHeightAnimator  = ValueAnimator.ofInt(cardHeight, cardTargetHeight);
        if (cardHeight != cardTargetHeight) {
            cardHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    cardView.getLayoutParams().height = value;
                }
            });
            cardHeightAnimator.setDuration(400);
        }

        imageHeightAnimator = ValueAnimator.ofInt(imageHeight, imageTargetHeight);
        if (imageHeight != imageTargetHeight) {
            imageHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    imageContainer.getLayoutParams().height = value;
                    imageContainer.requestLayout();
                }
            });
            imageHeightAnimator.setDuration(400);
        }


        // Given one value, ofFloat starts from the view's current translationY, which was just set
        // to cardTranslationY, and ends at 0. The image animator names its start value explicitly.
        cardSlideAnimator = ObjectAnimator.ofFloat(cardView, "translationY", 0.f);
        cardSlideAnimator.setDuration(400);
        imageSlideAnimator = ObjectAnimator.ofFloat(imageContainer, "translationY", imageTranslationY, 0.f);
        imageSlideAnimator.setDuration(400);

        // background fades in only when its image is loaded
        ObjectAnimator animator = null;

        if (imageLoaded) {
            animator = ObjectAnimator.ofFloat(blurredBackground, "alpha", 1f);
            animator.setDuration(400);
        }

        // Two playTogether forms are used so that a null animator is never put into the set.
        AnimatorSet set = new AnimatorSet();
        if (animator != null) {
            set.playTogether(cardSlideAnimator, imageSlideAnimator, cardWidthAnimator,
                    cardHeightAnimator,imageWidthAnimator, imageHeightAnimator, animator);
        } else {
            set.playTogether(cardSlideAnimator, imageSlideAnimator, cardWidthAnimator,
                    cardHeightAnimator,imageWidthAnimator, imageHeightAnimator);
        }

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { rewardFragment.onTransitionStart(); }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the set ends, the fragment content fades back in and the image container is
                // set to the measured target size as its final state.
                rewardFragment.fadeIn(true);
                imageContainer.getLayoutParams().width = imageTargetWidth;
                imageContainer.getLayoutParams().height = imageTargetHeight;
                imageContainer.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        // Tension 1 makes the card and image pass slightly beyond their targets before settling.
        // Setting it on the set applies it to every child animator.
        set.setInterpolator(new OvershootInterpolator( 1f));
        set.start();
    }

    /**
     * Shrinks the card from its current layout size back to the source geometry, and the image
     * follows in proportion. The sequence is: the fragment content fades out, the geometry
     * animates back, the fragment view fades, and only then does the activity finish.
     */
    @Override protected void runExitAnimation() {

        // closed before the card was laid out for the open animation: nothing to animate back
        if (cardView == null) {
            finish();
            return;
        }

        // Layout params are read rather than the measured width, because after animateOpen they
        // hold the values its animators last wrote.
        int currentCardWidth  = cardView.getLayoutParams().width;
        int currentCardHeight = cardView.getLayoutParams().height;

        final int imageStartWidth  = imageContainer.getWidth();
        final int imageStartHeight = imageContainer.getHeight();

        final int cardStartWidth  = currentCardWidth;
        final int cardStartHeight = currentCardHeight;


        ValueAnimator closeWidthAnimator   = ValueAnimator.ofInt(currentCardWidth, cardWidth);
        if (currentCardWidth != cardWidth) {
            closeWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    cardView.getLayoutParams().width = value;

                    // The image tracks the card's width progress in proportion. Example: image
                    // start 600, source 200, card going 800→400. At a card value of 600: (-400 ×
                    // -200) / -400 = -200, so the image is 400. The guard above keeps
                    // targetWidthDelta non-zero, and integer division truncates toward zero.
                    int widthDelta = imageWidth - imageStartWidth;
                    int valueDelta = value - cardStartWidth;
                    int targetWidthDelta = cardWidth - cardStartWidth;

                    widthDelta  = widthDelta * valueDelta / targetWidthDelta;
                    int wValue = imageStartWidth + widthDelta;
                    imageContainer.getLayoutParams().width = wValue;
                    imageContainer.requestLayout();

                }
            });
            closeWidthAnimator.setDuration(300);
        }

        ValueAnimator closeHeightAnimator  = ValueAnimator.ofInt(currentCardHeight, cardHeight);
        if (currentCardHeight != cardHeight) {
            closeHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    cardView.getLayoutParams().height = value;

                    // Same proportional scheme as for width, driven by the card's height progress
                    // toward cardHeight.
                    int heightDelta = imageHeight - imageStartHeight;
                    int valueDelta = value - cardStartHeight;
                    int targetHeightDelta = cardHeight - cardStartHeight;

                    heightDelta  = heightDelta * valueDelta / targetHeightDelta;
                    int hValue = imageStartHeight + heightDelta;
                    imageContainer.getLayoutParams().height = hValue;
                    imageContainer.requestLayout();

                    int[] location = new int[2];
                    cardView.getLocationOnScreen(location);
                }
            });
            closeHeightAnimator.setDuration(300);
        }

        //card animator
        ObjectAnimator closeCardSlideAnimator   = ObjectAnimator.ofFloat(cardView, "translationY", cardTranslationY);
        ObjectAnimator closeImageSlideAnimator  = ObjectAnimator.ofFloat(imageContainer, "translationY", imageTranslationY);
        closeCardSlideAnimator.setDuration(300);
        closeImageSlideAnimator.setDuration(300);


        // background fades out
        ObjectAnimator animator = ObjectAnimator.ofFloat(blurredBackground, "alpha", 0f);
        animator.setDuration(300);
        AnimatorSet innerSet = new AnimatorSet();
        innerSet.playTogether(animator, closeCardSlideAnimator, closeImageSlideAnimator, closeWidthAnimator,
                closeHeightAnimator);

        final AnimatorSet set = new AnimatorSet();
        // The outer set holds only innerSet, and its listener starts the final fade once all the
        // geometry has returned.
        set.playSequentially(innerSet);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { rewardFragment.onTransitionStart(); }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the geometry is back, the whole fragment view fades to transparent over
                // 250 ms. Only then does the activity finish, with overridePendingTransition(0, 0)
                // suppressing the window animation.
                ObjectAnimator objet = ObjectAnimator.ofFloat(rewardFragment.getView(), "alpha", 0f).setDuration(250);
                objet.addListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {}

                    @Override public void onAnimationEnd(Animator animation) {
                        RewardDetailsActivity.this.finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override public void onAnimationCancel(Animator animation) {}

                    @Override public void onAnimationRepeat(Animator animation) {}
                });
                objet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        // The close set is started from the Runnable handed to fadeOut, not directly, so the card
        // starts shrinking only as part of the fragment's fade-out.
        rewardFragment.fadeOut(true, new Runnable() {
            @Override
            public void run() {
                set.start();
            }
        });
    }
}
