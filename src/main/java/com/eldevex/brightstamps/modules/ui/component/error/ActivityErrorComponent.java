/*
 * Routes network errors for an activity: "invalid_token" and "expired_token" sign the user out
 * through the SDK and restart at OnePagerActivity in a fresh task. Every other error, including a
 * null exception or null code, goes to an inner alert component. That component maps four
 * gift-redemption codes to their own strings, falls back to the inherited message, and reports
 * each message it builds to the analytics module when one is registered.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.activity.onepager.OnePagerActivity;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

public class ActivityErrorComponent extends ErrorComponent {
	private final GiftRedeemAlertComponent alertComponent;
	private final Activity activity;

	public ActivityErrorComponent(Activity activity) {
		super(activity);

		alertComponent = new GiftRedeemAlertComponent(activity);
		this.activity = activity;
	}

	@Override
	protected void handleError(StampsNetworkException exception) {
		// Both checks are needed because a switch on a null String throws; a null exception or
		// code skips straight to the alert.
		if (exception != null && exception.getCode() != null) {
			switch (exception.getCode()) {
			case "invalid_token":
			case "expired_token":
				StampsSdk.getInstance().deAuthenticate();
				// NEW_TASK with CLEAR_TASK empties the current task, so back navigation cannot
				// reach screens that assumed a valid session; returning afterwards keeps the alert
				// from also showing.
				Intent intent = new Intent(activity, OnePagerActivity.class)
						.setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK)
						.putExtra(
								"EXTRA_ERROR_MSG",
								getContext().getString(
										R.string.authentication_dialog_onepager_token_error));
				activity.startActivity(intent);
				return;
			}
		}
		alertComponent.handleError(exception);
	}

	private class GiftRedeemAlertComponent extends AlertErrorComponent {
		GiftRedeemAlertComponent(Context context) {
			super(context);
		}

		@Override
		protected String getErrorMessage(StampsNetworkException exception) {
			String error;
			// Substituting the empty string keeps the switch from throwing on a null exception or
			// code; that case lands in default.
			switch (exception != null && exception.getCode() != null ? exception.getCode() : "") {
			case "gift_expired":
				error = getContext().getString(
						R.string.gifting_dialog_codeExpiredError);
				break;
			case "invalid_gift_code":
				error = getContext().getString(
						R.string.gifting_dialog_codeInvalidError);
				break;
			case "gift_already_redeemed":
				error = getContext().getString(
						R.string.gifting_dialog_codeAlreadyRedeemedError);
				break;
			case "daily_redeem_limit_exceeded":
				error = getContext().getString(
						R.string.gifting_dialog_redeemLimitExceededError);
				break;
			default:
				error = super.getErrorMessage(exception);
			}

			// Runs for every branch, so errors from the default case are also reported under the
			// gifting category.
			trackRedeemFailure(error);
			return error;
		}

		private void trackRedeemFailure(String description) {
			AnalyticsModule analyticsModule = (AnalyticsModule) BrightStampsApplication
					.getModuleRegistry().getModule("ANALYTICS_MODULE");
			if (analyticsModule != null) {
				AnalyticsEvent event = new AnalyticsEvent(getContext()
						.getString(R.string.analytics_events_category_gifting),
						getContext().getString(
								R.string.analytics_events_action_gifting_redeem_failute),
						description, 0L);
				analyticsModule.getTracker().trackEvent(event);
			}
		}
	}
}
