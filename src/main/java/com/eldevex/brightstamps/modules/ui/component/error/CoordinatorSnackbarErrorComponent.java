package com.eldevex.brightstamps.modules.ui.component.error;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.ui.view.fontTypeface.TypefaceSpan;

/**
 * SnackbarErrorComponent to be used in places such as activities need it to
 * try to find for find most suited parent which is CoordinatorLayout.
 * 
 * Otherwise this has same functionalities to its parent class.
 * 
 */
public class CoordinatorSnackbarErrorComponent extends SnackbarErrorComponent {

	public CoordinatorSnackbarErrorComponent(Context context, View view) {
		super(context, view);
	}

	@Override
	public void handleError(StampsNetworkException exception) {
		if (null == view) {
			return;
		}
		// The parent is only checked here, not passed on. Snackbar.make runs its own lookup from
		// view, so nothing is shown when no suitable ancestor exists.
		ViewGroup parent = findSnackbarParent(view);
		if (null == parent) {
			return;
		}

		String message = getContext().getString(
				ErrorResources.getMessageResId(exception));

		SpannableStringBuilder msgFormatted = new SpannableStringBuilder();
		msgFormatted.append(message);
		// The span covers the whole message, so the snackbar style applies to all of the text.
		msgFormatted.setSpan(new TypefaceSpan(getContext(), R.style.snackbar),
				0, msgFormatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LENGTH_INDEFINITE keeps the bar up until it is dismissed through the stored field.
		snackbar = Snackbar.make(view, msgFormatted, Snackbar.LENGTH_INDEFINITE);
		snackbar.show();
	}

	/**
	 * Walks up the hierarchy to the nearest CoordinatorLayout, falling back to
	 * the content view or the outermost FrameLayout found on the way.
	 */
	private static ViewGroup findSnackbarParent(View view) {
		ViewGroup parent = null;

		// The content view returns as soon as it is met, so a CoordinatorLayout above it is never
		// reached. parent is overwritten on each step, which leaves the outermost other
		// FrameLayout.
		while (!(view instanceof CoordinatorLayout)) {
			if (view instanceof FrameLayout) {
				if (view.getId() == android.R.id.content) {
					return (ViewGroup) view;
				} else {
					parent = (ViewGroup) view;
				}
			}

			if (view != null) {
				final ViewParent viewParent = view.getParent();
				view = (viewParent instanceof View ? (View) viewParent : null);
			}

			// A parent that is not a View ends the walk. The result is the last FrameLayout seen,
			// or null if there was none.
			if (view == null) {
				return parent;
			}
		}

		return (ViewGroup) view;
	}
}
