/*
 * Card that renders one Reward: it inflates the reward layout, sizes its container from the screen
 * width, and fills the title, subtitle, image, preferred redeem option, redeemed badge and
 * discount. The constructor stores the reward before initViews, so the first fill happens during
 * inflation. setReward later refills the same views. setContainerMargins can afterwards replace
 * the computed width with MATCH_PARENT and set margins.
 */
package com.eldevex.brightstamps.modules.ui.component.reward;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.rewards.RewardUtils;
import com.eldevex.brightstamps.modules.ui.fragment.rewards.Clickable;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.RedeemOption;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.framework.image.data.AsyncImageView;
import com.eldevex.framework.ui.view.fontTypeface.TypefaceTextView;

import java.util.List;

/**
 * A widget that displays a reward.
 * 
 * 
 */
public class RewardCardView extends FrameLayout implements Clickable {

	private Reward reward;

	private TextView titleLabel;
	private TextView subtitleLabel;
	private TypefaceTextView redeemOptionLabel;
	private AsyncImageView rewardImage;
	private RelativeLayout redeemedContainer;
	private TextView redeemedBadgeLabel;
	private ImageView redeemedBadgeImage;
	private TextView discountLabel;
	private View discountContainer;

	private boolean clickable;

	public RewardCardView(Context context, Reward reward) {
		super(context);
		// Must be assigned before initViews, which reads it; a null reward leaves the views as
		// inflated.
		this.reward = reward;
		initViews();
	}

	/**
	 * Sets the reward to be shown in this card.
	 */
	public void setReward(final Reward reward) {
		// The reward must not be null here, since setRewardData dereferences it without a check.
		this.reward = reward;
		setRewardData(reward);
	}

	/**
	 * Returns the reward shown in this card.
	 */
	public Reward getReward() {
		return this.reward;
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.fragment_reward,
				this, true);

		titleLabel = (TextView) findViewById(R.id.rewards_label_title);
		subtitleLabel = (TextView) findViewById(R.id.rewards_label_subtitle);
		redeemOptionLabel = (TypefaceTextView) findViewById(R.id.rewards_label_redeem_option);
		rewardImage = (AsyncImageView) findViewById(R.id.rewards_image_reward);
		redeemedContainer = (RelativeLayout) findViewById(R.id.reward_redeemed_onepager);
		redeemedBadgeImage = (ImageView) findViewById(R.id.rewards_image_badge_redeemed);
		redeemedBadgeLabel = (TextView) findViewById(R.id.rewards_label_badge_redeemed);
		discountLabel = (TextView) findViewById(R.id.rewards_detail_label_discount_number);
		discountContainer = findViewById(R.id.rewards_detail_discount_container);

		TextView discoverMoreLabel = (TextView) findViewById(R.id.rewards_label_discover_more);
		// flags to underline the body of the text
		discoverMoreLabel.setPaintFlags(discoverMoreLabel.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		adjustContainerWidth();

		if (reward != null) {
			setRewardData(reward);
		}
	}

	/**
	 * The container width is reduced by the gutters and a margin derived from
	 * the screen width.
	 */
	private void adjustContainerWidth() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int rewardContainerWidth = getResources().getDimensionPixelSize(
				R.dimen.rewards_view_pager_content_size);
		int rewardGutterWidth = getResources().getDimensionPixelSize(
				R.dimen.rewards_view_pager_gutter_size);
		// Same margin formula as MarginCardView. Screen 1080, content 720 and gutter 40 give a
		// margin of 70 and a width of 1080-140-80 = 860, equal to content plus two margins.
		// Truncation can shift this: screen 1081 still gives a margin of 70 but a width of 861.
		int containerMargin = (screenWidth - rewardContainerWidth
				- rewardGutterWidth * 2) / 4;

		View container = findViewById(R.id.container);
		// LayoutParams here is FrameLayout.LayoutParams, so the container's params must be of that
		// type or the cast throws.
		LayoutParams linearLayoutParams = (LayoutParams) container
				.getLayoutParams();
		linearLayoutParams.width = screenWidth - containerMargin * 2
				- rewardGutterWidth * 2;

		container.requestLayout();
	}

	/**
	 * Extracts the data from the reward and places it into the fields.
	 * <p>
	 * The title and subtitle is always set. The redeemed view is only shown, if
	 * the user is logged in and the reward has been redeemed.
	 * </p>
	 */
	private void setRewardData(Reward reward) {
		// check the redemption counts and redeem options
		List<RedeemOption> options = reward.getRedeemOptions();
		RedeemOption firstOption = null;
		// The preferred option is looked up only for a non-empty list; it can still come back
		// null, which takes the else branch and clears the label.
		if (options != null && options.size() > 0) {
			firstOption = RewardUtils.getPreferredRedeemOption(reward);
		}
		if (firstOption != null) {
			redeemOptionLabel.setText(RewardUtils.getRedeemOptionText(
					getContext(), firstOption));
			// Logged-out users never see the badge, whatever the redeemed count.
			if (!StampsSdk.getInstance().isLoggedIn()) {
				redeemedContainer.setVisibility(View.INVISIBLE);
			} else if (reward.getAmountRedeemed() != null
					&& reward.getAmountRedeemed() > 0) {
				redeemedContainer.setVisibility(View.VISIBLE);
				// Exactly one redemption shows the badge image; two or more show a counted label
				// instead. E.g. 3 picks the plural form for 3 and formats 3 into it. INVISIBLE
				// keeps the hidden view's space.
				if (reward.getAmountRedeemed() == 1) {
					redeemedBadgeImage.setVisibility(View.VISIBLE);
					redeemedBadgeLabel.setVisibility(View.INVISIBLE);
				} else {
					redeemedBadgeImage.setVisibility(View.INVISIBLE);
					redeemedBadgeLabel.setVisibility(View.VISIBLE);
					String plurals = getContext()
							.getResources()
							.getQuantityString(
									R.plurals.rewards_label_amountRedeemed_format,
									reward.getAmountRedeemed());
					plurals = String.format(plurals, reward.getAmountRedeemed());
					redeemedBadgeLabel.setText(plurals);
				}
			} else {
				redeemedContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			redeemOptionLabel.setText("");
			redeemedContainer.setVisibility(View.INVISIBLE);
		}

		subtitleLabel.setText(reward.getSubtitle());
		titleLabel.setText(reward.getTitle());

		// A null or empty URL leaves whatever image the view already holds.
		if (reward.getImage() != null && reward.getImage().length() > 0) {
			rewardImage.setImageUrl(reward.getImage());
		}

		// The discount comes from the same preferred option. GONE collapses the discount row when
		// there is none, unlike the INVISIBLE redeemed badge.
		RedeemOption selected = firstOption;
		if (selected != null && selected.getDiscount() != null) {
			String discountFormat = getContext().getString(
					R.string.rewards_detail_label_discount_number);
			discountLabel.setText(String.format(discountFormat, selected
					.getDiscount().toPlainString()));
			discountContainer.setVisibility(View.VISIBLE);
		} else {
			discountContainer.setVisibility(View.GONE);
		}
	}

	public void setContainerMargins(int left, int top, int rigth, int bottom) {
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		// MATCH_PARENT replaces the width computed by adjustContainerWidth, and the margins are
		// written into the existing params in place.
		container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		MarginLayoutParams layoutParams = (MarginLayoutParams) container
				.getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = rigth;
		layoutParams.bottomMargin = bottom;
		layoutParams.topMargin = top;
	}

	/**
	 * A plain flag for the Clickable interface, separate from View's own clickable state.
	 */
	@Override
	public void setClickableState(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public boolean isClickableState() {
		return this.clickable;
	}
}
