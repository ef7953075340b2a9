/*
 * Runs the entry transition of a OnePagerActivity: a full-screen image view shrinks toward the
 * stamps balance view in the header fragment. On API 21 and up, the view shows a cached bitmap
 * from the intent's "image_join_info" extra and a reversed circular reveal closes it to a point.
 * On older versions, the view is enlarged to the screen diagonal and scaled to zero around the
 * header's centre. prepareTransition must run before startRevealAnimation; it marks the transition
 * as running and turns off scrolling. The animation's end turns scrolling back on, while the
 * header's reveal callback clears the flag and notifies the caller.
 */
package com.eldevex.brightstamps.modules.ui.activity.onepager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.animation.HeaderFragment;
import com.eldevex.framework.image.data.ImageInfo;

public class OnePagerTransitionAnimator {
	
	private OnePagerActivity activity;

	private ImageView animationView;

	/**
	 * Set only below API 21, by sizeAnimationView.
	 */
	private int revealDiameter;

	private int animationDuration;

	/**
	 * Set only below API 21. The pre-21 branch of startRevealAnimation depends on it and on
	 * revealDiameter.
	 */
	private Point screenSize;

	public OnePagerTransitionAnimator(OnePagerActivity activity) {
		this.activity = activity;
		this.animationView = (ImageView) activity
				.findViewById(R.id.onepager_transition_animation_view);

		if (Build.VERSION.SDK_INT >= 21) {
			loadTransitionImage(activity.getIntent());
		} else {
			sizeAnimationView();
		}

		this.animationDuration = activity.getResources().getInteger(
				R.integer.onepager_transition_animation_duration);
	}

	private void loadTransitionImage(Intent intent) {
		ImageInfo info = intent.getParcelableExtra("image_join_info");
		final Bitmap bitmap = BrightStampsApplication.getServices().getDataCache().getBitmap(info);
		animationView.setImageBitmap(bitmap);
	}

	private void sizeAnimationView() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		this.screenSize = new Point();
		display.getSize(screenSize);
		// Example: a 1080x1920 screen gives a hypot of about 2202.9, cast to 2202. A square of
		// that side covers the whole screen wherever the pivot lies.
		this.revealDiameter = (int) Math.hypot(screenSize.x, screenSize.y);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.animationView
				.getLayoutParams();
		layoutParams.height = revealDiameter;
		layoutParams.width = revealDiameter;
		this.animationView.setLayoutParams(layoutParams);
	}

	public void prepareTransition() {
		this.activity.setTransitionDone(true);
		this.animationView.setVisibility(View.VISIBLE);
		this.activity.setScrollEnabled(false);
	}

	public void startRevealAnimation(final HeaderFragment headerFragment,
			final TransitionCallback callback) {

		// The view is hidden, scrolling restored and the flag cleared, undoing prepareTransition,
		// before the callback runs.
		if (headerFragment == null || headerFragment.getView() == null) {
			// no header to animate towards: the transition ends at once
			animationView.setVisibility(View.GONE);
			activity.setScrollEnabled(true);
			activity.setTransitionDone(false);
			callback.onTransitionFinished();
			return;
		}

		final View headerView = headerFragment.getView().findViewById(
				R.id.stamps_balance_main);

		final int[] headerViewLocation;
		// A location stored by the activity takes priority; otherwise the header's on-screen
		// position is measured now.
		if (activity.getHeaderLocation() == null) {
			headerViewLocation = new int[2];
			headerView.getLocationOnScreen(headerViewLocation);
		} else {
			headerViewLocation = activity.getHeaderLocation();
		}

		AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The header's animation is given half the duration for each of its two timing
				// arguments. Its onRevealed, not the end of the shrink, is what finishes the
				// transition for the caller.
				headerFragment.animateIn(animationDuration / 2,
						animationDuration / 2,
						new HeaderFragment.RevealListener() {
							@Override
							public void onRevealed() {
								activity.setTransitionDone(false);
								callback.onTransitionFinished();
							}
						});
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				activity.setScrollEnabled(true);
				animationView.setVisibility(View.INVISIBLE);
			}

		};

		if (Build.VERSION.SDK_INT >= 21) {
			// x is the left edge plus half the width. y is the top plus half the height without
			// vertical padding: for top 100, height 200 and padding 20 and 40, y is 100 + 70 =
			// 170.
			int headerEndCenterWidth = headerViewLocation[0]
					+ headerView.getWidth() / 2;
			int headerEndCenterHeight = headerViewLocation[1]
					+ (headerView.getHeight() - headerView.getPaddingTop() - headerView
							.getPaddingBottom()) / 2;
			// The circle starts at the view's width as radius and shrinks to 0, so the reveal runs
			// in reverse as a closing circle.
			int finalRadius = animationView.getWidth();
			Animator contentRevealAnim = ViewAnimationUtils
					.createCircularReveal(animationView, headerEndCenterWidth,
							headerEndCenterHeight, finalRadius, 0);
			contentRevealAnim.setDuration(animationDuration / 2);
			contentRevealAnim.addListener(listener);
			contentRevealAnim.start();
		} else {
			ObjectAnimator scaleHolderX = ObjectAnimator.ofFloat(
					animationView, "scaleX", 1f, 0f);
			ObjectAnimator scaleHolderY = ObjectAnimator.ofFloat(
					animationView, "scaleY", 1f, 0f);

			// Add new offset because the view was resized
			animationView.setPivotX(headerViewLocation[0]
					+ headerView.getWidth()
					/ 2
					+ (revealDiameter - screenSize.x) / 2);
			// Example: with diameter 2202 on a 1080x1920 screen, the added offsets are
			// (2202-1080)/2 = 561 on x and (2202-1920)/2 = 141 on y.
			animationView.setPivotY(headerViewLocation[1]
					+ (headerView.getHeight() - headerView.getPaddingTop() - headerView
							.getPaddingBottom()) / 2
					+ (revealDiameter - screenSize.y) / 2);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(scaleHolderX, scaleHolderY);
			set.addListener(listener);
			// Half the configured duration, the same as the circular reveal path.
			set.setDuration(animationDuration / 2);
			set.start();
		}
	}

	/**
	 * Called once: when the header reports it is revealed, or at once when there is no header view
	 * to animate toward.
	 */
	static interface TransitionCallback {
		void onTransitionFinished();
	}

}
