/*
 * Detail screen for one Bso that morphs a card from the tapped list row into its full layout and
 * back. The intent carries the row's and image's screen position and size (each -1 if absent), the
 * Bso and its ImageInfo. onCreate tracks the page and adds BsoDetailFragment. When the fragment
 * reports it is ready, the card and image views are looked up. On KitKat and later
 * runEnterAnimation grows the card and image from row geometry, fades in the content and loads the
 * full image; older devices just fade the fragment in. runExitAnimation, reached through the base
 * class's back handling, reverses this using the offsets and elevation stored during entry, then
 * finishes.
 */
package com.eldevex.brightstamps.modules.ui.activity.bsos;

import io.fabric.sdk.android.Fabric;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;

import com.crashlytics.android.Crashlytics;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BlurredBackgroundActivity;
import com.eldevex.brightstamps.modules.ui.component.fragment.AsyncImageViewHolder;
import com.eldevex.brightstamps.modules.ui.fragment.bsos.BsoDetailFragment;
import com.eldevex.brightstamps.sdk.data.model.domain.Bso;
import com.eldevex.framework.image.data.AsyncImageView;
import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.framework.log.Logger;

public class BsoDetailsActivity extends BlurredBackgroundActivity {

    private static final String TAG = BsoDetailsActivity.class.getName();

    private CardView detailCard;
    private AsyncImageView detailImage;
    private ObjectAnimator cardTranslateAnimator;
    private ValueAnimator cardHeightAnimator;
    private ValueAnimator cardWidthAnimator;

    /**
     * Row and image geometry from the list screen, in screen pixels; these are the start values of
     * the enter animation and the end values of the exit animation.
     */
    private int rowX;
    private int rowY;
    private int rowWidth;
    private int rowHeight;
    private int imageX;
    private int imageY;
    private int imageWidth;
    private int imageHeight;
    /**
     * Card elevation from the layout, saved so both animations can ramp it between zero and this
     * value.
     */
    private float cardElevation;
    /**
     * Image offset between its row position and its laid-out position, computed on entry and
     * replayed in reverse on exit.
     */
    private int imageStartX;
    private int imageStartY;
    private BsoDetailFragment detailFragment;

    private Bso bso;
    /**
     * Translation that places the laid-out card over the tapped row; the exit animation returns
     * the card to it.
     */
    private int cardStartY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init passed-in values for animation
        rowWidth = getIntent().getIntExtra("rowWidth", -1);
        rowHeight = getIntent().getIntExtra("rowHeight", -1);
        rowY = getIntent().getIntExtra("rowY", -1);
        rowX = getIntent().getIntExtra("rowX", -1);
        imageY = getIntent().getIntExtra("imageY", -1);
        imageX = getIntent().getIntExtra("imageX", -1);
        imageWidth = getIntent().getIntExtra("imageWidth", -1);
        imageHeight = getIntent().getIntExtra("imageHeight", -1);

        // The Bso must be present: its title is used right away for page tracking.
        bso = getIntent().getParcelableExtra("bso");

        // track the detail page
        getAnalytics().trackPage(this,
                String.format(getResources().getString(R.string.analytics_page_bonus_stamps_detail), bso.getTitle()));

        showDetailFragment();
    }

    public void showDetailFragment() {
        FragmentManager fragmentManager = getFragmentManager();

        // init transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        ImageInfo imageInfo = getIntent().getParcelableExtra("bso_image_info");
        detailFragment = BsoDetailFragment.newInstance(bso, imageInfo);
        fragmentTransaction.replace(R.id.fragment_container, detailFragment, "BSO_DETAILS");

        fragmentTransaction.commit();

        // set on animation ready listener for running enter animation
        detailFragment.setAnimationReadyListener(new AsyncImageViewHolder.OnAnimationReady() {
            @Override
            public void onAnimationReady() {
                // Looked up here rather than in onCreate because these views belong to the
                // fragment's layout.
                detailImage = (AsyncImageView) findViewById(R.id.bsos_detail_image);
                detailCard = (CardView) findViewById(R.id.card_view);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    runEnterAnimation();
                } else {
                    detailFragment.fadeIn(true);
                }

            }
        });

    }


    private void runEnterAnimation() {

        // hide the fragment content during the animation
        detailFragment.fadeOut(false, null);

        // The card's laid-out size is captured before its layout params are overridden; these
        // become the targets of the grow animation.
        final int cardWidth = detailCard.getWidth();
        final int cardHeight = detailCard.getHeight();

        // offset card's position on screen to account for difference between card view and detail
        int[] cardPos = new int[2];
        detailCard.getLocationOnScreen(cardPos);
        // Example: row at y=600 and card laid out at y=200 give cardStartY=400, so the card starts
        // drawn over the row.
        cardStartY = rowY - cardPos[1];
        detailCard.setTranslationY(cardStartY);

        // set card to starting width/height
        detailCard.getLayoutParams().width = rowWidth;
        detailCard.getLayoutParams().height = rowHeight;

        // default the image height/width to transition from
        detailImage.getLayoutParams().width = imageWidth;
        detailImage.getLayoutParams().height = imageHeight;
        detailImage.requestLayout();

        // target image size in the detail layout, at least as high as wide
        final int imageViewWidth = detailImage.getWidth();
        // Example: laid-out 1080x600 gives a target height of 1080, keeping the image at least
        // square.
        final int normalImageHeight = Math.max(detailImage.getHeight(), imageViewWidth);

        // offset image position on screen to account for difference between image view and detail dimensions
        int[] imagePos = new int[2];
        detailImage.getLocationOnScreen(imagePos);
        // Adds the horizontal centring gap inside the wider image view. Example: imageX=40, view
        // left 0, view width 1080, image width 200 gives 40-(0+440)=-400.
        imageStartX = imageX - (imagePos[0] + ((imageViewWidth - imageWidth) / 2));
        imageStartY = imageY - imagePos[1];
        detailImage.setTranslationX(imageStartX);
        detailImage.setTranslationY(imageStartY);

        // set card elevation to zero for animation and store elevation to re-apply upon completion
        cardElevation = detailCard.getCardElevation();
        detailCard.setCardElevation(0f);

        // animate card height change
        cardHeightAnimator = ValueAnimator.ofInt(rowHeight, cardHeight);
        cardHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newCardHeight = (int) animation.getAnimatedValue();
                int cardHeightDelta = cardHeight - rowHeight;
                int deltaPerHeight = newCardHeight - rowHeight;
                float fraction = (float) deltaPerHeight / (float) cardHeightDelta;

                detailCard.getLayoutParams().height = newCardHeight;

                // adjust image height in proportion to card height
                int imageHeightDelta = normalImageHeight - imageHeight;
                int imageNewHeight = (int) (fraction * imageHeightDelta + imageHeight);
                detailImage.getLayoutParams().height = imageNewHeight;
                detailImage.requestLayout();

                // fade-in card elevation
                detailCard.setCardElevation(cardElevation * animation.getAnimatedFraction());

            }
        });
        cardHeightAnimator.setDuration(200);

        // animate card width change
        cardWidthAnimator = ValueAnimator.ofInt(rowWidth, cardWidth);
        cardWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newCardWidth = (int) animation.getAnimatedValue();
                detailCard.getLayoutParams().width = newCardWidth;

                int newImageWidth;

                // adjust image width in proportion to card width based on 1:1 image sizes
                if ((rowWidth - cardWidth) == 0) {
                    // transitioning from square image (I.E. image column width == image width)
                    newImageWidth = (int) (animation.getAnimatedFraction() * (imageViewWidth - imageWidth)) + imageWidth;
                } else {
                    // scale image width with the card width
                    int imageWidthDelta = imageViewWidth - imageWidth;
                    int deltaPerWidth = newCardWidth - rowWidth;
                    // Multiplies before dividing to keep integer precision. Example: row 1000,
                    // card 1080, value 1040, image 200 and view width 1080 give 40*880/80+200=640.
                    newImageWidth = deltaPerWidth * imageWidthDelta / (cardWidth - rowWidth) + imageWidth;
                }
                detailImage.getLayoutParams().width = newImageWidth;

                // move image from its row offset back into place
                detailImage.setTranslationX(imageStartX * (1 - animation.getAnimatedFraction()));
                detailImage.setTranslationY(imageStartY * (1 - animation.getAnimatedFraction()));

                // request refresh
                detailImage.requestLayout();
            }
        });

        cardWidthAnimator.setDuration(200);

        // animate card translation Y change from row position
        cardTranslateAnimator = ObjectAnimator.ofFloat(detailCard, "translationY", 0);
        cardTranslateAnimator.setDuration(200);

        // fade in blurred background image too
        ObjectAnimator alphaAnimator = null;
        // The background is only faded in when the blur has already loaded; otherwise BlurTask's
        // own fade shows it later.
        if (imageLoaded) {
            alphaAnimator = ObjectAnimator.ofFloat(blurredBackground, "alpha", 1.0f).setDuration(200);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (alphaAnimator != null) {
            animatorSet.playTogether(cardTranslateAnimator, cardWidthAnimator, cardHeightAnimator, alphaAnimator);
        } else {
            animatorSet.playTogether(cardTranslateAnimator, cardWidthAnimator, cardHeightAnimator);
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // On completion the image is set to its exact target size, independent of the last
                // animation frame, and only then does the full image load.
                detailFragment.fadeIn(true);
                detailImage.getLayoutParams().width = imageViewWidth;
                detailImage.getLayoutParams().height = normalImageHeight;
                detailImage.requestLayout();

                // load the full image
                detailImage.setImageUrl(bso.getImage());
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    @Override
    protected void runExitAnimation() {

        // closed before the card was laid out for the enter animation: nothing to animate back
        if (detailCard == null) {
            finish();
            return;
        }

        // The card starts from its current layout params, which the enter animation left at the
        // full size; the image starts from its measured size.
        final int startWidth = detailCard.getLayoutParams().width;
        final int startHeight = detailCard.getLayoutParams().height;
        final int imageStartWidth = detailImage.getWidth();
        final int imageStartHeight = detailImage.getHeight();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(startWidth, rowWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newCardWidth = (int) animation.getAnimatedValue();
                detailCard.getLayoutParams().width = newCardWidth;

                int imageNewWidth;

                // adjust image width in proportion to card width based on 1:1 image sizes
                if ((rowWidth - startWidth) == 0) {
                    // transitioning from square image (I.E. image column width == image width)
                    imageNewWidth = (int) (animation.getAnimatedFraction() * (imageWidth - imageStartWidth)) + imageStartWidth;
                } else {
                    // scale image width with the card width
                    int imageWidthDelta = imageWidth - imageStartWidth;
                    int deltaPerWidth = newCardWidth - startWidth;
                    imageNewWidth = deltaPerWidth * imageWidthDelta / (rowWidth - startWidth) + imageStartWidth;
                }

                // move image towards its row offset
                detailImage.setTranslationX(imageStartX * (animation.getAnimatedFraction()));
                detailImage.setTranslationY(imageStartY * (animation.getAnimatedFraction()));

                detailImage.getLayoutParams().width = imageNewWidth;
                detailImage.requestLayout();

            }
        });
        widthAnimator.setDuration(250);

        ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, rowHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                final int newCardHeight = (int) animation.getAnimatedValue();
                detailCard.getLayoutParams().height = newCardHeight;

                try {
                    // divides by zero when the start height equals the row height
                    int imageHeightDelta = imageHeight - imageStartHeight;
                    // If the division fails, the image keeps its previous height for that frame,
                    // and elevation below is still updated.
                    int imageNewHeight = (newCardHeight - startHeight) * imageHeightDelta / (rowHeight - startHeight) + imageStartHeight;
                    detailImage.getLayoutParams().height = imageNewHeight;
                    detailImage.requestLayout();

                } catch (ArithmeticException ae) {

                    // report the exception
                    if (Fabric.isInitialized()) {
                        Crashlytics.logException(ae);
                    }

                    // log the error
                    Logger.error(TAG, ae.toString());

                }

                // fade out card elevation
                detailCard.setCardElevation(cardElevation * (1 - animation.getAnimatedFraction()));
            }
        });
        heightAnimator.setDuration(250);

        // animate card translation Y change to row position & fade background
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(detailCard, "translationY", cardStartY);
        transAnimator.setDuration(250);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(blurredBackground, "alpha", 0.0f);
        alphaAnimator.setDuration(250);

        AnimatorSet outAnimatorSet = new AnimatorSet();
        outAnimatorSet.playTogether(alphaAnimator, transAnimator, widthAnimator, heightAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        // The outer set carries the end listener that starts the final fade and finish.
        animatorSet.playSequentially(outAnimatorSet);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // fade out entire view
                ObjectAnimator endOverlayAnim = ObjectAnimator.ofFloat(detailFragment.getView(), "alpha", 0f);
                endOverlayAnim.setDuration(250);

                endOverlayAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        finish();
                        overridePendingTransition(0, 0);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });

                endOverlayAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // The shrink starts only after the fragment content has faded out, via the callback.
        detailFragment.fadeOut(true, new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        });
    }

}
