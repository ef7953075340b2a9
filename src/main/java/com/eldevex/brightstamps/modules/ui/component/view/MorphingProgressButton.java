/*
 * Button view that animates into a round progress indicator, then optionally into a checkmark, and
 * back to a button. init inflates the child layout, applies XML attributes and caches the rounded
 * background drawable; morphToProgress, morphToSuccess and revertToButton each run an AnimatorSet
 * over width, corner radius and child alphas. The inProgress and successShown flags gate these
 * calls: morphToProgress works from rest, morphToSuccess only while in progress, and
 * revertToButton from either state. When an animation ends, the matching listener callback fires.
 */
package com.eldevex.brightstamps.modules.ui.component.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.framework.ui.view.fontTypeface.TypefaceTextView;

/**
 * MorphingProgressButton is a view that represents a single button that will
 * morph into a circular progress bar displaying when animating. When finished
 * animating, the button can either return to its initial state, or show a
 * success checkmark animation.
 */
public class MorphingProgressButton extends FrameLayout {

    /**
     * Kept because init, which runs from the constructor, uses it to get the layout inflater and
     * the checkmark drawable.
     */
    private final Context context;
    /**
     * Shape whose corner radius is animated; found by getButtonBackground and resolved again
     * before each morph and revert.
     */
    private GradientDrawable background;
    private TypefaceTextView textView;
    private View checkmark;
    private ProgressBar progressBar;

    /**
     * Width before morphToProgress shrinks the view; revertToButton animates back to it. It is
     * always recorded before use, since revert needs a flag that only a prior morphToProgress can
     * lead to.
     */
    private int originalWidth;

    /**
     * Resting corner radius from XML, default 0, used as the start and end point of the corner
     * animations.
     */
    private float cornerRadius;
    /**
     * True from the start of morphToProgress until morphToSuccess or revertToButton begins; blocks
     * repeated morphs.
     */
    private boolean inProgress;
    /**
     * Set only when the success animation ends, so during that 300 ms animation both flags are
     * false and revertToButton does nothing.
     */
    private boolean successShown;
    /**
     * Milliseconds for the morph and revert animations, default 500; the success animation uses a
     * fixed 300.
     */
    private int duration;

    private MorphingProgressButtonListener listener;

    public MorphingProgressButton(Context context) {
        // A null attribute set makes init fall back to every attribute default.
        this(context, null);
    }

    public MorphingProgressButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init(attributeSet);
    }

    /**
     * Method to initialize the different views, and apply the corresponding
     * attributes.
     *
     * @param attributeSet the attributes provided in the XML layout
     */
    private void init(AttributeSet attributeSet) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, so the text, checkmark and progress bar become children
        // of this view and the findViewById calls below can find them.
        inflater.inflate(R.layout.component_progress_button, this, true);

        textView = (TypefaceTextView) findViewById(R.id.text_view);
        checkmark = findViewById(R.id.checkmark);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        TypedArray prgBtnAttr = getContext().obtainStyledAttributes(attributeSet, R.styleable.progress_button);
        String baseString = prgBtnAttr.getString(R.styleable.progress_button_buttonText);
        int textColor = prgBtnAttr.getColor(R.styleable.progress_button_buttonTextColor, getResources().getColor(R.color.clear_white));
        cornerRadius = prgBtnAttr.getDimension(R.styleable.progress_button_cornerRadius, 0);
        int progressColor = prgBtnAttr.getColor(R.styleable.progress_button_progressColor, getResources().getColor(R.color.mainBrand));
        duration = prgBtnAttr.getInt(R.styleable.progress_button_animationDuration, 500);
        int checkmarkColor = prgBtnAttr.getColor(R.styleable.progress_button_checkmarkColor, getResources().getColor(R.color.mainBrand));
        // mutate gives this view its own drawable state, so the tint below does not change other
        // users of the same checkmark resource.
        Drawable check = ContextCompat.getDrawable(context,R.drawable.general_loading_checkmark).mutate();
        check.setColorFilter(new PorterDuffColorFilter(checkmarkColor, PorterDuff.Mode.SRC_ATOP));
        checkmark.setBackgroundDrawable(check);

        prgBtnAttr.recycle();

        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.typeface_text);
        float fontSize = typedArray.getDimension(R.styleable.typeface_text_android_textSize, getResources().getDimension(R.dimen.h4_text_size));
        boolean allCaps = typedArray.getBoolean(R.styleable.typeface_text_allCaps, false);
        String fontName = typedArray.getString(R.styleable.typeface_text_font);
        String fontStyle = typedArray.getString(R.styleable.typeface_text_fontStyle);
        // Defaults to the text view's own strike color when the attribute is absent.
        int strikeColor = typedArray.getColor(R.styleable.typeface_text_strikeColor, textView.getStrikeColor());

        textView.setAllCaps(allCaps);
        textView.applyTypeface(fontName, fontStyle);
        textView.setStrikeColor(strikeColor);
        textView.setStrike(typedArray.getBoolean(R.styleable.typeface_text_strike, false));
        textView.setStrike(typedArray.getBoolean(R.styleable.typeface_text_strike, false));
        textView.setText(baseString);
        textView.setTextColor(textColor);
        // The size was read as a dimension in pixels, so COMPLEX_UNIT_PX keeps it from being
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        typedArray.recycle();

        progressBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);

        // Needs cornerRadius, read above, to round the background at rest.
        getButtonBackground();
    }

    /**
     * Method that saves the background Drawable used to handle the rounded corners mutate.
     */
    private void getButtonBackground() {
        // getCurrent picks the active state of a selector-style background; mutate keeps radius
        // changes off drawables shared with other views.
        Drawable drawable = getBackground() != null ? getBackground().getCurrent().mutate() : null;

        if (drawable instanceof LayerDrawable) {
            LayerDrawable myLayerDrawable = (LayerDrawable) drawable;
            // For a layered background only the layer with id layer_drawable is rounded and
            // animated; that layer must exist and be a GradientDrawable, or this line throws.
            background = (GradientDrawable) myLayerDrawable.findDrawableByLayerId(R.id.layer_drawable).getCurrent().mutate();
        } else if (drawable instanceof GradientDrawable) {
            background = (GradientDrawable) drawable;
        }

        // With any other background type the field keeps its earlier value, null on first use.
        if (background != null) {
            background.setCornerRadius(cornerRadius);
        }
    }

    /**
     * Morph the button to a circle that will display the circular progress bar, plus several
     * animations to make the transition smooth.
     */
    public void morphToProgress() {
        if (!inProgress) {
            inProgress = true;
            // Clears the pressed look and blocks clicks for the whole progress and success phase;
            // only the end of revertToButton makes the view clickable again.
            setPressed(false);
            setClickable(false);

            // Recorded before the width animation starts changing the layout params.
            originalWidth = getWidth();
            getButtonBackground();

            // Shrinks the width to the height to form a square, e.g. a 300 by 48 pixel button
            // animates width 300 to 48, writing each value back through the layout params.
            ValueAnimator widthAnim = ValueAnimator.ofInt(getMeasuredWidth(), getHeight());
            widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = val;
                    setLayoutParams(layoutParams);
                }
            });

            // Animates the cached background's radius from its resting value up to the view
            // height, in step with the width change.
            ObjectAnimator cornerAnim = ObjectAnimator.ofFloat(background, "cornerRadius", cornerRadius, getHeight());
            ObjectAnimator alphaTextAnim = ObjectAnimator.ofFloat(textView, "alpha", 0);
            ObjectAnimator alphaProgressAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 1);

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.playTogether(widthAnim, cornerAnim, alphaTextAnim, alphaProgressAnim);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is optional, so each callback is null-checked.
                    if (listener != null) {
                        listener.onProgressStarted(MorphingProgressButton.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // The bar is made visible at alpha 0 and the set starts in the next pre-draw pass, so
            // the fade-in begins from a laid-out but transparent bar.
            progressBar.setAlpha(0f);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the listener runs only once; returning true lets that frame
                    // draw.
                    progressBar.getViewTreeObserver().removeOnPreDrawListener(this);
                    animatorSet.start();

                    return true;
                }
            });
        }
    }

    /**
     * Revert the button back to its initial state.
     */
    public void revertToButton() {
        // Works from the progress state or after success has been shown; from rest it does
        // nothing.
        if (inProgress || successShown) {
            inProgress = false;
            successShown = false;
            setPressed(false);
            getButtonBackground();

            // Mirror of morphToProgress: width from the height back to originalWidth and radius
            // from the height back to cornerRadius. It starts at once without waiting for a
            // pre-draw pass.
            ValueAnimator widthAnim = ValueAnimator.ofInt(getHeight(), originalWidth);
            widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = val;
                    setLayoutParams(layoutParams);
                }
            });

            ObjectAnimator cornerAnim = ObjectAnimator.ofFloat(background, "cornerRadius", getHeight(), cornerRadius);
            ObjectAnimator alphaProgressAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 0);
            // Fades the checkmark too, since revert can follow a shown success.
            ObjectAnimator alphaCheckmarkAnim = ObjectAnimator.ofFloat(checkmark, "alpha", 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.playTogether(widthAnim, cornerAnim, alphaProgressAnim, alphaCheckmarkAnim);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The text was faded to alpha 0 by morphToProgress and is not animated here,
                    // so it reappears at full alpha only when the revert ends.
                    textView.setVisibility(View.VISIBLE);
                    textView.setAlpha(1f);

                    // Re-enables clicks, disabled since morphToProgress.
                    setClickable(true);

                    if (listener != null) {
                        listener.onButtonRestored(MorphingProgressButton.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Transform the circular progress bar into a success checkmark animation, in order to show
     * an "success" state.
     */
    public void morphToSuccess() {
        if (inProgress) {
            inProgress = false;
            setPressed(false);
            setClickable(false);

            // Crossfades the spinner out and the checkmark in, while rotation goes from the -90
            // degrees set below to 0.
            ObjectAnimator alphaProgressAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 1, 0);
            ObjectAnimator alphaCheckmarkAnim = ObjectAnimator.ofFloat(checkmark, "alpha", 0, 1);
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(checkmark, "rotation", 0);

            final AnimatorSet finalAnimatorSet = new AnimatorSet();
            finalAnimatorSet.setDuration(300);
            finalAnimatorSet.playTogether(alphaProgressAnim, alphaCheckmarkAnim, rotationAnim);
            finalAnimatorSet.setInterpolator(new AccelerateInterpolator());
            finalAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the spinner and resets its alpha to 1, leaving it out of view until
                    // morphToProgress makes it visible again.
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setAlpha(1f);

                    // From here revertToButton is allowed again.
                    successShown = true;

                    if (listener != null) {
                        listener.onSuccessShown(MorphingProgressButton.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            // Start values are set before the pre-draw start so the checkmark appears from
            // transparent and turned by -90 degrees.
            checkmark.setAlpha(0f);
            checkmark.setVisibility(View.VISIBLE);
            checkmark.setRotation(-90f);
            checkmark.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    checkmark.getViewTreeObserver().removeOnPreDrawListener(this);
                    finalAnimatorSet.start();

                    return true;
                }
            });
        }
    }

    /**
     * Method to handle the text color in the view.
     *
     * @param color the int value color.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Method to handle the text in the view.
     *
     * @param text the String value with the text.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Method to handle the listener for the morphing events
     *
     * @param listener the event manager callback.
     */
    public void setMorphingProgresButtonListener(MorphingProgressButtonListener listener) {
        // Replaces any earlier listener; null turns the callbacks off.
        this.listener = listener;
    }

    /**
     * The MorphingProgressButtonListener acts as the events manager for
     * indicating when the button completes a certain transition animation.
     */
    public interface MorphingProgressButtonListener {
        /**
         * Called when the morph to the progress circle ends.
         */
        void onProgressStarted(MorphingProgressButton button);

        /**
         * Called when the checkmark animation ends and successShown is set.
         */
        void onSuccessShown(MorphingProgressButton button);

        /**
         * Called when the revert animation ends and the button is clickable again.
         */
        void onButtonRestored(MorphingProgressButton button);
    }
}
