/*
 * Program info tile that inflates its layout into itself, underlines the program info label, and
 * can size its reward container from the screen width. Callers may instead set the container
 * margins directly. The Clickable state is a plain stored flag.
 */
package com.eldevex.brightstamps.modules.ui.component.reward;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.rewards.Clickable;

/**
 * A program info tile with a configurable margin.
 * 
 * 
 */
public class MarginCardView extends FrameLayout implements Clickable {

	private View rewardContainer;
	private TextView programInfoLabel;

	private boolean clickable;

	public MarginCardView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.program_info_tile_view, this, true);
		rewardContainer = findViewById(R.id.reward_container);

		programInfoLabel = (TextView) findViewById(R.id.rewards_label_program_info);
		// OR-ing in UNDERLINE_TEXT_FLAG keeps the label's other paint flags.
		programInfoLabel.setPaintFlags(programInfoLabel.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
	}

	public void updateLayoutWidth() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int rewardContainerWidth = getResources().getDimensionPixelSize(
				R.dimen.rewards_view_pager_content_size);
		int rewardGutterWidth = getResources().getDimensionPixelSize(
				R.dimen.rewards_view_pager_gutter_size);
		// Splits what is left after the content and both gutters into four. E.g. screen 1080,
		// content 720 and gutter 40 give (1080-720-80)/4 = 70, so the container becomes 860 wide
		// with 70 on each side of the label. Integer division truncates.
		int containerMargin = (screenWidth - rewardContainerWidth
				- rewardGutterWidth * 2) / 4;

		FrameLayout.LayoutParams rewardLayoutParams = (LayoutParams) rewardContainer
				.getLayoutParams();
		rewardLayoutParams.width = rewardContainerWidth + containerMargin * 2;

		RelativeLayout.LayoutParams linkLayoutParams = (RelativeLayout.LayoutParams) programInfoLabel
				.getLayoutParams();
		// Only the horizontal margins change; top and bottom are passed back as they were.
		linkLayoutParams.setMargins(containerMargin,
				linkLayoutParams.topMargin, containerMargin,
				linkLayoutParams.bottomMargin);

		rewardContainer.requestLayout();
	}

	public void setContainerMargins(int left, int top, int rigth, int bottom) {
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		// Uses a WRAP_CONTENT width, unlike the other cards, and edits the params in place.
		container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		MarginLayoutParams layoutParams = (MarginLayoutParams) container
				.getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = rigth;
		layoutParams.bottomMargin = bottom;
		layoutParams.topMargin = top;
	}

	/**
	 * Kept apart from View's own clickable flag; setClickable is not called.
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
