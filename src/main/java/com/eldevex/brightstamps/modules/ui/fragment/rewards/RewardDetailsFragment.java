/*
 * Shows one Reward passed as a Parcelable argument and keeps a list of the label views that are
 * shown for it. Labels with no data, the discount and the redeemed count, are hidden and removed
 * from that list in onViewCreated. onTransitionStart, fadeIn and fadeOut change visibility and
 * alpha only for views in that list. The fades animate alpha between 0 and 1 over 250 ms and
 * switch visibility at the start of a fade-in or the end of a fade-out.
 */
package com.eldevex.brightstamps.modules.ui.fragment.rewards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.rewards.RewardUtils;
import com.eldevex.brightstamps.modules.ui.fragment.AnalyticsFragment;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.RedeemOption;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.framework.image.data.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a reward: image, title, subtitle, redeem option, discount and how often the member
 * redeemed it. The hosting activity animates the card and the image container; this fragment
 * fades the labels.
 */
public class RewardDetailsFragment extends AnalyticsFragment {

    public static RewardDetailsFragment newInstance(Reward reward) {
        Bundle args = new Bundle();
        // The reward travels in the arguments bundle under "reward", which onViewCreated reads
        // back with the same key. getArguments is null unless the fragment was built here.
        args.putParcelable("reward", reward);
        RewardDetailsFragment fragment = new RewardDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The views driven by the fade methods. The list is rebuilt in each onViewCreated and shrinks
     * when a piece of data is absent.
     */
    private final List<View> labels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reward_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Reward reward = getArguments().getParcelable("reward");

        TextView titleLabel = (TextView) view.findViewById(R.id.rewards_label_title);
        TextView subtitleLabel = (TextView) view.findViewById(R.id.rewards_label_subtitle);
        TextView redeemOptionLabel = (TextView) view.findViewById(R.id.rewards_label_redeem_option);
        TextView discountLabel = (TextView) view.findViewById(R.id.rewards_detail_label_discount_number);
        View discountContainer = view.findViewById(R.id.rewards_detail_discount_container);
        TextView redeemedLabel = (TextView) view.findViewById(R.id.rewards_label_badge_redeemed);
        AsyncImageView image = (AsyncImageView) view.findViewById(R.id.rewards_image_reward);

        // Cleared first because onViewCreated runs again when the view is recreated for the same
        // fragment instance, and views from the old hierarchy must not stay in the list.
        labels.clear();
        labels.add(titleLabel);
        labels.add(subtitleLabel);
        labels.add(redeemOptionLabel);
        // The whole discount container is faded, not just discountLabel, so the box and its number
        // appear and disappear together.
        labels.add(discountContainer);
        labels.add(redeemedLabel);

        titleLabel.setText(reward.getTitle());
        subtitleLabel.setText(reward.getSubtitle());

        // A null or empty URL leaves the image view as its layout defines it.
        if (reward.getImage() != null && reward.getImage().length() > 0) {
            image.setImageUrl(reward.getImage());
        }

        RedeemOption option = null;
        // The preferred option is only looked up when the reward has at least one redeem option.
        if (reward.getRedeemOptions() != null && !reward.getRedeemOptions().isEmpty()) {
            option = RewardUtils.getPreferredRedeemOption(reward);
        }
        // Without an option, the redeem option label gets no text but stays in labels, so it is
        // still faded like the others.
        if (option != null) {
            redeemOptionLabel.setText(RewardUtils.getRedeemOptionText(getActivity(), option));
        }

        if (option != null && option.getDiscount() != null) {
            discountLabel.setText(String.format(getString(R.string.rewards_detail_label_discount_number),
                    option.getDiscount().toPlainString()));
        } else {
            // Removing the view from labels as well as hiding it keeps fadeIn from making the
            // empty container visible again.
            labels.remove(discountContainer);
            discountContainer.setVisibility(View.GONE);
        }

        Integer amountRedeemed = reward.getAmountRedeemed();
        // The badge shows only for a logged-in member with a count above zero. For example, 2
        // fills the plural form for 2, while null or 0 hides the badge.
        if (StampsSdk.getInstance().isLoggedIn() && amountRedeemed != null && amountRedeemed > 0) {
            redeemedLabel.setText(String.format(getResources().getQuantityString(
                    R.plurals.rewards_label_amountRedeemed_format, amountRedeemed), amountRedeemed));
        } else {
            labels.remove(redeemedLabel);
            redeemedLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the open or close animation of the card starts: the labels are hidden.
     */
    public void onTransitionStart() {
        // Alpha is set to 0 together with INVISIBLE, so the next fadeIn starts from transparent
        // labels instead of showing them at full opacity.
        setLabelsAlpha(0f);
        setLabelsVisible(false);
    }

    /**
     * Shows the labels, fading them in if animated.
     */
    public void fadeIn(boolean isAnimated) {
        // The labels are made visible before the animation so the alpha changes can be seen. In
        // the animated case the first frame sets alpha to 0.
        setLabelsVisible(true);

        if (isAnimated) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame applies the same interpolated alpha to every view in labels.
                    setLabelsAlpha((Float) animation.getAnimatedValue());
                }
            });
            animator.setDuration(250).start();
        } else {
            setLabelsAlpha(1f);
        }
    }

    /**
     * Hides the labels, fading them out if animated; the runnable runs when they are hidden.
     */
    public void fadeOut(boolean isAnimated, final Runnable runnable) {
        if (isAnimated) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setLabelsAlpha((Float) animation.getAnimatedValue());
                }
            });
            // Visibility changes to INVISIBLE, and the runnable runs, only once the fade has
            // finished, so the caller's next step starts after the labels are gone.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setLabelsVisible(false);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            animator.setDuration(250).start();
        } else {
            // Without animation, the same end state is reached at once and the runnable runs
            // synchronously.
            setLabelsAlpha(0f);
            setLabelsVisible(false);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void setLabelsVisible(boolean visible) {
        for (View label : labels) {
            // INVISIBLE rather than GONE keeps the labels' space, so the layout does not shift
            // while they are hidden.
            label.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setLabelsAlpha(float alpha) {
        for (View label : labels) {
            label.setAlpha(alpha);
        }
    }
}
