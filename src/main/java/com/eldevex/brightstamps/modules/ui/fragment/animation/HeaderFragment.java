/*
 * Shows the user's stamp balance in a header whose size and content adjust to the value and the
 * available height. After the view is created, a one-shot pre-draw callback measures balanceMain
 * into baseHeight, makes it visible and fires HeaderListener.onHeaderReady. setBalance picks a
 * text size from the number's length and pushes the value into the text switcher. updateScale
 * later compares the header height and balanceMain's current height against baseHeight to shrink
 * the number and hide its label. animateIn runs a delayed pop-in of balanceMain and ends by
 * calling a RevealListener.
 */
package com.eldevex.brightstamps.modules.ui.fragment.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.component.fragment.AsyncImageViewHolder;
import com.eldevex.brightstamps.modules.ui.component.view.TypefaceTextSwitcherView;
import com.eldevex.brightstamps.sdk.data.model.domain.Balance;

/**
 * Header fragment showing the stamp balance.
 */
public class HeaderFragment extends AsyncImageViewHolder {

    /**
     * Listener when the header is ready
     */
    public interface HeaderListener {
        /**
         * Called from the first pre-draw pass, after baseHeight has been measured and balanceMain
         * has been made visible.
         */
        public void onHeaderReady();
    }

    /**
     * Height plus vertical padding of balanceMain, recorded on the first pre-draw. updateScale
     * divides by it and compares the header height against it.
     */
    private int baseHeight;
    private int decorationRotation;
    private float decorationScale;
    private View balanceLabel;
    /**
     * Last balance with a non-null value applied by setBalance, or the argument read in
     * onViewCreated; setBalance uses it to decide whether a value is the first.
     */
    private Balance balance;
    private TypefaceTextSwitcherView balanceText;
    private FrameLayout balanceTextContainer;
    private View balanceMain;
    private HeaderListener listener;
    private View errorImage;
    /**
     * Set by updateScale when the header is shorter than baseHeight; while true, setBalance does
     * not force balanceMain visible.
     */
    private boolean compact = false;

    public void setListener(HeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Creates a new instance with the given balance as argument.
     */
    public static HeaderFragment newInstance(Balance balance) {
        Bundle args = new Bundle();

        // A null balance is replaced by an empty Balance, so the "balance" argument is always
        // present.
        if (balance != null) {
            args.putParcelable("balance", balance);
        }else{
            args.putParcelable("balance", new Balance());
        }
        HeaderFragment fragment = new HeaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onepager_stamps_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Stays hidden until setBalance gets a balance with a non-null value, or until showError
        // leaves it hidden.
        balanceText.setVisibility(View.INVISIBLE);

        // decoration rotation and scale from resources
        decorationRotation = getActivity().getResources().getInteger(R.integer.stamp_decoration_rotation);
        TypedValue outValue = new TypedValue();
        getActivity().getResources().getValue(R.dimen.stamp_decoration_scale, outValue, true);
        decorationScale = outValue.getFloat();

        // Runs once layout has given balanceMain a real height: records baseHeight, shows the
        // balance and notifies the listener. It unregisters itself through balanceMain's observer
        // and returns true so the frame still draws.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                balanceMain.getViewTreeObserver().removeOnPreDrawListener(this);

                baseHeight = balanceMain.getHeight() + balanceMain.getPaddingTop() + balanceMain.getPaddingBottom();

                showBalance();
                if (listener != null) {
                    listener.onHeaderReady();
                }
                return true;
            }
        });

        // init values
        if (getArguments() != null) {
            balance = getArguments().getParcelable("balance");
        }

        // this.balance already holds this argument, so when its value is non-null setBalance
        // computes isFirst as false and shows the value through setText rather than
        // setCurrentText.
        if (balance != null) {
            setBalance(balance);
        }
    }

    /**
     * After the delay, alpha jumps to 1. balanceMain then scales from 0 to 1.2 over half the
     * duration and back to 1 over the other half. An AnimatorSet with no child animators starts
     * next, and the reveal listener is called when it ends. Example: duration 600 gives two 300 ms
     * scale steps.
     */
    public void animateIn(long delay, final long duration, final RevealListener listener) {

        balanceMain.setAlpha(0f);
        showBalance();

        final ObjectAnimator opacity = ObjectAnimator.ofFloat(balanceMain, "alpha", 1f).setDuration(duration);
        final ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(balanceMain, "scaleX", 0f, 1.2f);
        final ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(balanceMain, "scaleX", 1.2f, 1f);
        final ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(balanceMain, "scaleY", 0f, 1.2f);
        final ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(balanceMain, "scaleY", 1.2f, 1f);

        opacity.setStartDelay(delay);
        // Replaces the duration set on the line above, so only the start delay separates the call
        // from the alpha change.
        opacity.setDuration(0L);

        opacity.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                AnimatorSet scaleUp = new AnimatorSet();
                scaleUp.playTogether(scaleXUp, scaleYUp);
                scaleUp.setDuration(duration / 2);
                scaleUp.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        AnimatorSet scaleDown = new AnimatorSet();
                        scaleDown.playTogether(scaleXDown, scaleYDown);
                        scaleDown.setDuration(duration / 2);
                        scaleDown.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                AnimatorSet revealSet = new AnimatorSet();
                                revealSet.setDuration(duration / 2);
                                revealSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // This listener is the RevealListener argument, which
                                        // shadows the HeaderListener field.
                                        listener.onRevealed();
                                    }
                                });
                                revealSet.start();
                            }
                        });
                        scaleDown.start();
                    }
                });
                scaleUp.start();
            }
        });

        opacity.start();
    }

    /**
     * Caches the child views and gives the switcher its fade in and fade out animations, which
     * setText uses when the number changes.
     */
    private void initViews(View view) {
        balanceMain = view.findViewById(R.id.stamps_balance_main);
        balanceText = (TypefaceTextSwitcherView) view.findViewById(R.id.stamps_balance_text);
        balanceLabel = view.findViewById(R.id.stamps_balance_text_label);
        balanceTextContainer = (FrameLayout) view.findViewById(R.id.stamps_balance_text_container);
        errorImage = view.findViewById(R.id.balance_error_image);

        // smooth animations between stamp changes
        balanceText.setInAnimation(view.getContext(), R.anim.fadein_stamps_balance);
        balanceText.setOutAnimation(view.getContext(), R.anim.fadeout_stamps_balance);

        // Before layout this is normally 0; the pre-draw callback overwrites it with height plus
        // padding.
        baseHeight = balanceMain.getHeight();
    }

    private void showBalance() {
        balanceMain.setVisibility(View.VISIBLE);
    }

    public void setBalance(Balance balance) {
        // Ignored for a null balance or a fragment not attached to an activity, because the
        // resource lookups below need one.
        if (balance != null && getActivity() != null && isAdded() && !isDetached()) {

            // A null value blanks the text and shows the label without storing the balance, so the
            // next real value still counts as first.
            if (balance.getValue() == null) {
                if (balanceText != null) {
                    balanceText.setText("");
                    balanceLabel.setVisibility(View.VISIBLE);
                }
            } else {
                // Computed before the field is overwritten; true only when no earlier balance
                // carried a value.
                boolean isFirst = this.balance == null || this.balance.getValue() == null;

                this.balance = balance;

                // only update if the switcher is already inflated
                if (balanceText != null) {
                    errorImage.setVisibility(View.INVISIBLE);
                    balanceText.setVisibility(View.VISIBLE);

                    // Negative values leave the switcher visible but blank.
                    if (balance.getValue().doubleValue() < 0) {
                        balanceText.setText("");
                    } else {
                        String newValue = balance.getValue().toString();
                        if (balanceLabel != null) {
                            balanceLabel.setVisibility(View.VISIBLE);
                        }

                        // adjust text size based on length of number
                        int length = newValue.length();
                        float textSizePx;
                        // Example: "7" and "42" share the 2-digit size, "1250" (length 4) gets the
                        // 4-digit size, and any string of 5 or more characters uses the default.
                        switch (length) {
                            case 1:
                            case 2:
                                textSizePx = getResources().getDimension(R.dimen.stamps_balance_text_2digits_size);
                                break;
                            case 3:
                                textSizePx = getResources().getDimension(R.dimen.stamps_balance_text_3digits_size);
                                break;
                            case 4:
                                textSizePx = getResources().getDimension(R.dimen.stamps_balance_text_4digits_size);
                                break;
                            default:
                                // starting at 5 digits
                                textSizePx = getResources().getDimension(R.dimen.stamps_balance_text_5digits_size);
                        }
                        balanceText.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, textSizePx);

                        // set at least current
                        if (isFirst) {
                            balanceText.setCurrentText(newValue);
                        } else {
                            balanceText.setText(newValue);
                        }
                    }
                    if (!compact) {
                        showBalance();
                    }
                }
            }
        }
    }

    public void showError(){
        // The next setBalance call with a non-null value hides the error image and shows the text
        // again.
        balanceText.setVisibility(View.INVISIBLE);
        errorImage.setVisibility(View.VISIBLE);
    }

    /**
     * mainScale is only tested against 0, which keeps the scale at 1. Otherwise the scale is
     * balanceMain's current height plus padding over baseHeight, capped at 1. Example: 120 / 160 =
     * 0.75; with a balance of 3 or more characters, textScale becomes 0.8, the container is scaled
     * to 0.6, and the label is hidden because 0.75 <= 0.8.
     */
    public void updateScale(float mainScale, int headerHeight) {

        float balanceHeaderScale = 1f;
        float fullHeight = 0;
        // Updated even when the views are not yet created, so setBalance sees the latest state.
        compact = headerHeight < baseHeight;

        if (balanceMain != null) {

            if (mainScale == 0f) {
                balanceHeaderScale = 1f;
            } else {
                fullHeight = balanceMain.getHeight() + balanceMain.getPaddingTop() + balanceMain.getPaddingBottom();
                float scale = fullHeight / baseHeight;
                balanceHeaderScale = Math.min(1f, scale);
            }

            float textScale = 1;
            int stringLength = balanceText.getTextLength();

            // longer balances are scaled down further, but not below 0.8
            if (stringLength >= 3) {
                // textScale follows the header scale only between 0.8 and 1; below 0.8 it is fixed
                // at 0.8 and multiplies with the header scale.
                textScale = balanceHeaderScale <= 1f && balanceHeaderScale >= 0.8f ? balanceHeaderScale : 0.8f;
            }

            balanceTextContainer.setScaleX(balanceHeaderScale * textScale);
            balanceTextContainer.setScaleY(balanceHeaderScale * textScale);

            if (balanceLabel != null) {
                if (balanceHeaderScale <= 0.8f) {
                    balanceLabel.setVisibility(View.INVISIBLE);
                } else {
                    balanceLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public interface RevealListener {
        /**
         * Called by animateIn when its last animator set ends.
         */
        public void onRevealed();
    }
}
