/*
 * Handles errors on the one pager screen. Invalid or expired tokens sign the user out and restart
 * OnePagerActivity in a fresh task with an error message extra. Every other error is shown by an
 * inner alert dialog, which maps gifting error codes to messages and records each failure with the
 * analytics module. That dialog is created once in the constructor and reused for every error.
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

/**
 * Error component that starts the OnePagerActivity in case of an invalid or expired token.
 */
public class OnePagerErrorComponent extends ErrorComponent {

    /**
     * Dialog which prints proper error messages for all gifting request problems.
     */
    private class GiftingErrorDialog extends AlertErrorComponent {

        public GiftingErrorDialog(Context context) {
            super(context);
        }

        @Override
        protected String getErrorMessage(StampsNetworkException exception) {

            String message;

            // Three gifting codes get dedicated strings; every other code falls back to the
            // type-based message from ErrorResources.
            switch (exception.getCode()) {
                case "insufficient_balance":
                    message = getContext().getResources().getString(R.string.gifting_dialog_insufficientBalanceError_format);
                    break;
                case "value_exceeds_max_giftable_stamps":
                    message = getContext().getResources().getString(R.string.gifting_dialog_exceededMaxStampsError);
                    break;
                case "daily_create_limit_exceeded":
                    message = getContext().getResources().getString(R.string.gifting_dialog_createLimitExceededError);
                    break;
                default:
                    message = super.getErrorMessage(exception);
                    break;
            }

            // The message is built once per shown dialog, so each shown dialog produces one
            // analytics event labelled with the final message text.
            trackFailure(message);
            return message;
        }

        private void trackFailure(String message) {
            // Without a registered analytics module the failure is shown but not tracked.
            AnalyticsModule module = (AnalyticsModule) BrightStampsApplication.getModuleRegistry().getModule("ANALYTICS_MODULE");
            if (module != null) {
                // Category and action come from string resources, the label is the message text
                // and the value is 0.
                module.getTracker().trackEvent(
                        new AnalyticsEvent(getContext().getString(R.string.analytics_events_category_gifting),
                                getContext().getString(R.string.analytics_events_action_gifting_create_gift_failure),
                                message,
                                0L));
            }
        }

    }

    /**
     * The error dialog.
     */
    private final GiftingErrorDialog errorDialog;

    /**
     * Reference to the activity to be able to start other activities.
     */
    private final Activity activity;

    public OnePagerErrorComponent(Activity activity) {
        super(activity);
        // Built with the activity as context, so the alert can be shown over it.
        this.errorDialog = new GiftingErrorDialog(activity);
        this.activity = activity;
    }

    @Override
    protected void handleError(StampsNetworkException exception) {

        if (exception != null && exception.getCode() != null) {
            switch (exception.getCode()) {
                case "invalid_token":
                case "expired_token":
                    // Clears the SDK session first so the restarted screen starts signed out.
                    StampsSdk.getInstance().deAuthenticate();
                    Intent intent = new Intent(activity, OnePagerActivity.class);
                    // NEW_TASK with CLEAR_TASK discards the current stack, so back navigation
                    // cannot return to screens opened under the rejected token.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // OnePagerActivity receives the token error text under the EXTRA_ERROR_MSG
                    // key.
                    intent.putExtra("EXTRA_ERROR_MSG", getContext().getString(R.string.authentication_dialog_onepager_token_error));
                    activity.startActivity(intent);

                    return;
            }
        }

        // Calls handleError directly, since this component's own dispatchError has already run the
        // forced update check.
        errorDialog.handleError(exception);
    }
}
