/*
 * Header card that inflates the reward header layout into itself and lets callers set the inner
 * container's size and margins.
 */
package com.eldevex.brightstamps.modules.ui.component.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eldevex.brightstamps.huaguan.R;

/**
 * A FrameLayout with a configurable margin.
 * 
 * 
 */
public class ListCardView extends FrameLayout {

	private View titleView;

	public ListCardView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_reward_header, this, true);
		titleView = findViewById(R.id.rewards_header_title);
	}

	public void setContainerMargins(int left, int top, int rigth, int bottom) {
		// The width is set to MATCH_PARENT and the height to WRAP_CONTENT before the margins. Both
		// reads return the same params object, which is edited in place. The container's params
		// must support margins or the cast throws.
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		MarginLayoutParams marginLayoutParams = (MarginLayoutParams) container
				.getLayoutParams();
		marginLayoutParams.leftMargin = left;
		marginLayoutParams.rightMargin = rigth;
		marginLayoutParams.bottomMargin = bottom;
		marginLayoutParams.topMargin = top;
	}
}
