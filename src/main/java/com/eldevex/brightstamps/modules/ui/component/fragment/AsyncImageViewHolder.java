/*
 * Fragment base that fires an optional OnAnimationReady callback just before its view's first
 * draw. Below API 17 it emulates onViewStateRestored by keeping the bundle from onActivityCreated
 * and replaying it from onStart.
 */
package com.eldevex.brightstamps.modules.ui.component.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Base fragment that reports when its view is about to be drawn for the first
 * time.
 */
public abstract class AsyncImageViewHolder extends Fragment {

	private Bundle savedState;
	private boolean stateRestored = false;

	// Before API 17 onViewStateRestored is invoked manually from onStart.
	private static final boolean needsManualStateRestore = Build.VERSION.SDK_INT < 17;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Notify the listener once, right before the view is first drawn.
		view.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Removing the listener first makes the callback one-shot; returning true
						// lets the frame draw.
						view.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						if (listener != null) {
							listener.onAnimationReady();
						}
						return true;
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (needsManualStateRestore) {
			stateRestored = false;
			this.savedState = savedInstanceState;
		}
	}

	@TargetApi(17)
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Below API 17 there is no super implementation to call, so this branch only records that
		// restoration happened.
		if (needsManualStateRestore) {
			stateRestored = true;
		} else {
			super.onViewStateRestored(savedInstanceState);
		}
	}

	@Override
	public void onStart() {
		// The flag, reset in onActivityCreated, stops a second replay on later starts, and
		// clearing savedState drops the bundle once it is used.
		if (needsManualStateRestore && !stateRestored) {
			onViewStateRestored(savedState);
			savedState = null;
		}

		super.onStart();
	}

	public interface OnAnimationReady {
		public void onAnimationReady();
	}

	private OnAnimationReady listener;

	public void setAnimationReadyListener(OnAnimationReady listener) {
		this.listener = listener;
	}

}
