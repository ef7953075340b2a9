/*
 * Checks a typed gift code and redeems it through the SDK, showing progress on a morphing button.
 * Both the keyboard Done action and the button call redeemCode. An invalid code shows an alert and
 * tracks a failure event. For a valid code, the host activity is notified if it implements
 * Callback, the button is disabled and set to morph to progress, and the request starts only once
 * progress has started. On success the button morphs to success and, after that is shown, the
 * one-pager module's main activity opens in a cleared task; on error the button reverts and is
 * enabled again.
 */
package com.eldevex.brightstamps.modules.ui.fragment.gifting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.OnePagerModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.activity.Callback;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.ActivityErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.view.MorphingProgressButton;
import com.eldevex.brightstamps.modules.ui.component.view.MorphingProgressListenerAdapter;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

public class RedeemGiftFragment extends ErrorHandlingFragment<ActivityErrorComponent> {

    private MorphingProgressButton redeemButton;

    private EditText codeInput;

    public static RedeemGiftFragment newInstance() {
        return new RedeemGiftFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_redeem_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Errors from the redeem request are handled by an activity-level error component.
        ActivityErrorComponent errorComponent = new ActivityErrorComponent(getActivity());
        setErrorComponent(errorComponent);
        redeemButton = (MorphingProgressButton) view.findViewById(R.id.gifting_redeem_button);
        codeInput = (EditText) view.findViewById(R.id.gifting_redeem_input_edittext);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only IME_ACTION_DONE starts a redeem, and returning false leaves the editor's
            // default action handling in place. Unlike the button, this path tracks no press
            // event.
            @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    redeemCode();
                }
                return false;
            }
        });

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytics().trackEvent(new AnalyticsEvent(getString(R.string.analytics_events_category_gifting),
                        getString(R.string.analytics_events_action_gifting_redeem_press_button),
                        "", 0L));
                redeemCode();
            }
        });
    }

    /**
     * Checks run in order: empty input first, then an exact length taken from a resource. Example:
     * if gifting_code_length were 8, an empty field shows the no-code error, "ABC" shows the
     * length error, and an 8-character code starts the redeem.
     */
    private void redeemCode() {

        final String codeText = String.valueOf(codeInput.getText());
        if (TextUtils.isEmpty(codeText)) {
            showError(getString(R.string.gifting_dialog_noCodeError));
        } else if (codeText.length() != getResources().getInteger(R.integer.gifting_code_length)) {
            showError(getString(R.string.gifting_dialog_incorrectCodeLengthError));
        } else {
            // Paired with onChanged(true) in handleError, so a host that implements Callback hears
            // when a redeem starts and when it fails.
            if (getActivity() != null && getActivity() instanceof Callback) {
                ((Callback) getActivity()).onChanged(false);
            }
            // Prevents a second tap while a request is pending; only the error path makes the
            // button clickable again.
            redeemButton.setClickable(false);

            // The listener is set before morphToProgress is called at the end of this branch, and
            // it drives both the request and the navigation that follows success.
            redeemButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter() {

                @Override
                public void onProgressStarted(MorphingProgressButton button) {
                    // The network call starts only once the progress animation has begun.
                    StampsSdk.getInstance().redeemGift(codeText, new ResponseCallback<GiftingCode>(RedeemGiftFragment.this) {
                        @Override
                        public void handleResult(GiftingCode giftingCode) {
                            getAnalytics().trackEvent(new AnalyticsEvent(getString(R.string.analytics_events_category_gifting),
                                    getString(R.string.analytics_events_action_gifting_redeem_success),
                                    "", 0L));
                            // The button stays disabled after success; navigation happens in
                            // onSuccessShown once the success state is shown.
                            redeemButton.morphToSuccess();

                        }

                        @Override
                        public void handleError(StampsNetworkException exception, GiftingCode message) {
                            super.handleError(exception, message);
                            // The listener is cleared first so that later morphs of this button do
                            // not run this redeem's callbacks again.
                            redeemButton.setMorphingProgresButtonListener(null);
                            redeemButton.revertToButton();
                            if (getActivity() != null && getActivity() instanceof Callback) {
                                ((Callback) getActivity()).onChanged(true);
                            }
                            redeemButton.setClickable(true);
                        }
                    });

                }

                @Override
                public void onSuccessShown(MorphingProgressButton button) {
                    redeemButton.setMorphingProgresButtonListener(null);
                    // The main activity class comes from the module registered under
                    // "MODULE_NAME". NEW_TASK together with CLEAR_TASK starts it as the root of a
                    // fresh task, which removes this screen and the rest of the back stack.
                    OnePagerModule onePagerModule = (OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME");
                    Class<?> mainActivityClass = onePagerModule.getActivityClass();
                    final Intent i = new Intent(getActivity(), mainActivityClass);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });
            redeemButton.morphToProgress();
        }
    }

    /**
     * Shows the message in a dialog with a single OK button that just closes it, then tracks a
     * redeem-failure event whose label is the message itself.
     */
    private void showError(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(errorMessage)
                .setCancelable(true)
                .setNeutralButton(getActivity().getResources().getString(R.string.core_button_ok), null);
        AlertDialog error = builder.create();
        error.show();
        getAnalytics().trackEvent(new AnalyticsEvent(getString(R.string.analytics_events_category_gifting),
                getString(R.string.analytics_events_action_gifting_redeem_failute),
                errorMessage, 0L));
    }

}
