/*
 * Shows one Bso's title, date range and image in a card, built from the Bso and ImageInfo that
 * newInstance puts into the fragment arguments. onViewCreated reads the Bso back, looks up the
 * views and calls bindBso, which starts the image load and fills both labels. loadImage swaps in a
 * cached bitmap and caps the image height on the first pre-draw pass. fadeIn and fadeOut animate
 * only the title and dates labels, fading their alpha over 250 ms; fadeOut then hides the labels
 * and runs a callback.
 */
package com.eldevex.brightstamps.modules.ui.fragment.bsos;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.program.ProgramCurrency;
import com.eldevex.brightstamps.modules.ProgramModule;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.modules.util.DateFormatter;
import com.eldevex.brightstamps.sdk.data.model.domain.Bso;
import com.eldevex.framework.image.data.AsyncImageView;
import com.eldevex.framework.image.data.ImageInfo;

import java.text.DateFormat;
import java.util.Currency;
import java.util.Locale;

public class BsoDetailFragment extends AnalyticsFragment {

    /**
     * The keys "bso" and "bso_image_info" must match the ones read in onViewCreated and loadImage;
     * arguments are restored when the fragment is recreated, unlike constructor fields.
     */
    public static BsoDetailFragment newInstance(Bso bso, ImageInfo imageInfo) {
        Bundle args = new Bundle();
        args.putParcelable("bso", bso);
        args.putParcelable("bso_image_info", imageInfo);
        BsoDetailFragment fragment = new BsoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The view fields are only set in onViewCreated, so fadeIn, fadeOut and the binding code need
     * the view to exist before they are called.
     */
    private TextView titleLabel;
    private TextView datesLabel;
    private AsyncImageView image;
    private CardView cardView;

    private Bso bso;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bso_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bso = getArguments().getParcelable("bso");

        titleLabel = (TextView) view.findViewById(R.id.bsos_detail_label_title);
        datesLabel = (TextView) view.findViewById(R.id.bsos_detail_label_dates);
        image = (AsyncImageView) view.findViewById(R.id.bsos_detail_image);
        cardView = (CardView) view.findViewById(R.id.card_view);

        bindBso(bso);
    }

    /**
     * Asks the view to refresh its image now, then defers the cache lookup and height cap to the
     * first pre-draw, after the view is attached and measured.
     */
    private void loadImage() {
        image.refreshImage();

        image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this run once; left in place it would reset
                // the bitmap and request a layout on every frame.
                image.getViewTreeObserver().removeOnPreDrawListener(this);
                // The cache is keyed by the ImageInfo from the arguments; on a miss the view keeps
                // whatever refreshImage produced.
                Bitmap cachedBitmap = BrightStampsApplication.getServices().getDataCache().getBitmap(getArguments()
                        .<ImageInfo>getParcelable("bso_image_info"));
                if (cachedBitmap != null) {
                    image.setImageBitmap(cachedBitmap);
                }
                // limit the image height to the screen width minus the card and image margins
                int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                int cardviewMargin = getResources().getDimensionPixelSize(
                        R.dimen.rewards_details_cardview_margin);
                int imageMargin = getResources().getDimensionPixelSize(
                        R.dimen.bso_detail_image_marging);
                // Example: a 1080 px wide screen with a 16 px card margin and an 8 px image margin
                // gives 1080 - 32 - 16 = 1032 px as the maximum height.
                image.setMaxHeight(screenWidth - 2 * cardviewMargin - 2 * imageMargin);
                image.requestLayout();
                // Returning false cancels this frame's draw, so the image is first drawn after the
                // layout pass that applies the new maximum height.
                return false;
            }
        });
    }

    /**
     * Works out a ProgramCurrency from the program module, or otherwise from the default locale's
     * currency. Currency.getInstance throws IllegalArgumentException when the locale has no
     * supported country. The method then loads the image and formats the start and end dates with
     * the bsos_dateFormat pattern.
     */
    private void bindBso(Bso bso) {
        ProgramModule programModule =
                (ProgramModule) BrightStampsApplication.getModuleRegistry().getModule("PROGRAM_MODULE");
        ProgramCurrency currency;
        if (programModule != null) {
            currency = programModule.getCurrency();
        } else {
            Currency defaultCurrency = Currency.getInstance(Locale.getDefault());
            currency = new ProgramCurrency(defaultCurrency,
                    defaultCurrency.getDefaultFractionDigits());
        }
        loadImage();
        titleLabel.setText(bso.getTitle());

        DateFormat dateFormat = DateFormatter.createDateFormat(getActivity()
                .getString(R.string.bsos_dateFormat));
        String start = dateFormat.format(bso.getStartDate());
        String end = dateFormat.format(bso.getEndDate());

        // The formatted strings are compared, not the dates, so two different times that render to
        // the same text show as a single date.
        if (start.equals(end)) {
            // bsos_label_one_date needs one string placeholder and bsos_label_dates needs two,
            // filled in order with start and then end.
            datesLabel.setText(String.format(getResources().getString(R.string.bsos_label_one_date),
                    start));
        } else {
            datesLabel.setText(String.format(getResources().getString(R.string.bsos_label_dates),
                    start, end));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the labels' space, so the card does not change size while
     * they fade.
     */
    private void setLabelsVisible(boolean visible) {
        if (visible) {
            titleLabel.setVisibility(View.VISIBLE);
            datesLabel.setVisibility(View.VISIBLE);
        } else {
            titleLabel.setVisibility(View.INVISIBLE);
            datesLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the labels visible before any animation, so the fade can be seen. Without animation
     * the alpha jumps straight to 1.
     */
    public void fadeIn(boolean isAnimated) {
        setLabelsVisible(true);

        if (isAnimated) {
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    titleLabel.setAlpha(value);
                    datesLabel.setAlpha(value);
                }
            });
            alphaAnimator.setDuration(250);

            // The set holds only the alpha animator, so playing it is the same as starting that
            // animator alone.
            AnimatorSet set = new AnimatorSet();
            set.play(alphaAnimator);
            set.start();
        } else {
            titleLabel.setAlpha(1f);
            datesLabel.setAlpha(1f);
        }
    }

    /**
     * The animated path calls the callback without a null check, so a non-null Runnable is needed
     * there; the immediate path accepts null.
     */
    public void fadeOut(boolean isAnimated, final Runnable runnable) {
        if (isAnimated) {
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    titleLabel.setAlpha(value);
                    datesLabel.setAlpha(value);
                }
            });
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setLabelsVisible(false);
                    runnable.run();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            alphaAnimator.setDuration(250).start();
        } else {
            // Setting alpha to 0 before hiding leaves the labels in the same state the animated
            // path ends in.
            titleLabel.setAlpha(0f);
            datesLabel.setAlpha(0f);
            setLabelsVisible(false);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

}
