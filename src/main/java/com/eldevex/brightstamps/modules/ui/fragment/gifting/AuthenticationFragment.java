/*
 * Lets the user request a one-time password through StampsSdk and submit it for verification,
 * finishing the host activity with RESULT_OK once it is accepted. The SDK also supplies the time
 * of the last request, and from it a 60-second countdown keeps the request button disabled; a
 * Handler reposts the countdown every second until onDestroyView clears it. Submission and
 * verification are chained through MorphingProgressButton callbacks: the button morphs to
 * progress, the network call starts only when that animation begins, and the result is shown by
 * morphing to success or back to a button. After a request succeeds, the error component changes
 * from ActivationErrorDialog to OtpErrorDialog.
 */
package com.eldevex.brightstamps.modules.ui.fragment.gifting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.component.error.ActivationErrorDialog;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.OtpErrorDialog;
import com.eldevex.brightstamps.modules.ui.component.view.MorphingProgressButton;
import com.eldevex.brightstamps.modules.ui.component.view.MorphingProgressListenerAdapter;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPStartResponse;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

public class AuthenticationFragment extends ErrorHandlingFragment<ErrorComponent> {

    private TextView timerText;
    private EditText otpEditText;
    private MorphingProgressButton authButton;
    private MorphingProgressButton requestButton;
    private ScrollView scrollView;
    /**
     * A new Handler is created each time a countdown starts, and the field is null until the first
     * one, which is why resetResendButton checks it.
     */
    private Handler timerHandler;
    /**
     * Whole seconds left in the countdown, truncated by integer division.
     */
    private int remainingSeconds;
    
    public static AuthenticationFragment newInstance() {
        return new AuthenticationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_authentication, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = (ScrollView) view.findViewById(R.id.gifting_authentication_scroll);
        authButton = (MorphingProgressButton) view.findViewById(R.id.authentication_button);
        timerText = (TextView) view.findViewById(R.id.request_authentication_timer);
        otpEditText = (EditText) view.findViewById(R.id.authentication_otp_edit_text);
        requestButton = (MorphingProgressButton) view.findViewById(R.id.request_authentication_button);

        setupInputListeners();

        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOtpInput();
            }
        });

        // The button stays disabled until the OTP field holds text; the TextWatcher in
        // setupInputListeners keeps it in step.
        authButton.setEnabled(false);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOtp();
            }
        });

        // Runs on every view creation, so a countdown from an earlier request picks up again from
        // the SDK's last-call time when the screen is rebuilt.
        unregisterErrorListener();
    }

    /**
     * Enables the request button, or starts the countdown when a new OTP can't be requested yet.
     */
    private void unregisterErrorListener() {
        if (StampsSdk.getInstance().canMakeRequestOTPCall()) {
            resetResendButton();
        } else {
            startResendCountdown();
        }
    }

    /**
     * Locks the field and the request button while the call runs. On success the field is unlocked
     * and focused with the keyboard, and the countdown starts from the new request time, which
     * keeps the request button disabled. On failure the base error handling runs and then both are
     * unlocked.
     */
    private void requestOtp() {
        otpEditText.setEnabled(false);
        requestButton.setEnabled(false);
        showAttemptWarning();
        // Set before the call; the success branch replaces it with OtpErrorDialog, so the
        // component in place depends on whether a request has yet succeeded.
        setErrorComponent(new ActivationErrorDialog(getActivity()));
        StampsSdk.getInstance().requestOTP(new ResponseCallback<OTPStartResponse>(this) {
            @Override
            public void handleResult(OTPStartResponse otpStartResponse) {
                OtpErrorDialog errorComponent = new OtpErrorDialog(getActivity());
                setErrorComponent(errorComponent);
                otpEditText.setEnabled(true);
                showKeyboard();
                startResendCountdown();
            }

            @Override
            public void handleError(StampsNetworkException exception, OTPStartResponse otpStartResponse) {
                super.handleError(exception, otpStartResponse);
                otpEditText.setEnabled(true);
                requestButton.setEnabled(true);
            }
        });
    }

    /**
     * Warns only from the second attempt on: a counter of 1 shows nothing, and 2 or more shows an
     * OK-only dialog. The request goes ahead either way.
     */
    private void showAttemptWarning() {
        if(StampsSdk.getInstance().getOTPRequestAttemptsCounter() > 1) {
            AlertDialog.Builder builder;
            AlertDialog alertDialog;

            builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.otp_text_confirm_dialog)).setCancelable(true).setNeutralButton(getResources().getString(R.string.core_button_ok), null);
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private void setupInputListeners() {
        // Caps input at the length given by the gifting_auth_otp_lengh integer resource; the
        // filter drops characters past that limit.
        otpEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getActivity().getResources().getInteger(R.integer.gifting_auth_otp_lengh))});
        otpEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The scroll runs 300 ms after focus is gained, and the offset is measured at
                    // that moment rather than at the focus event.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int offset = computeScrollOffset();
                            scrollView.smoothScrollBy(0, offset);
                        }
                    }, 300);
                }
            }
        });

        otpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the IME Done action submits; other actions return false so the system
                // handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitOtpInput();
                    handled = true;
                }
                return handled;
            }
        });

        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // not interested
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // not interested
            }

            @Override
            public void afterTextChanged(Editable editable) {
                authButton.setEnabled(!TextUtils.isEmpty(otpEditText.getText()));
            }
        });
    }

    private void showKeyboard() {
        otpEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(otpEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void submitOtpInput() {
        // Empty input does nothing, so the Done key on an empty field has no effect, just as the
        // disabled button has none.
        if (!TextUtils.isEmpty(otpEditText.getText().toString())) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(otpEditText.getWindowToken(), 0);
            // Verification waits for the progress animation to start. The listener removes itself
            // first, so a later animation event cannot trigger a second verifyOtp.
            authButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter() {
                @Override
                public void onProgressStarted(MorphingProgressButton morphingProgressButton) {
                    authButton.setMorphingProgresButtonListener(null);
                    verifyOtp();
                }
            });
            otpEditText.setEnabled(false);
            authButton.morphToProgress();
        }
    }

    /**
     * Sends the field's current text, which cannot change meanwhile because submitOtpInput
     * disabled the field. On success the activity is finished with RESULT_OK only after the
     * success state has been shown. On error the base handler runs, and the field is re-enabled
     * once the button has been restored.
     */
    private void verifyOtp() {

        StampsSdk.getInstance().verifyOTP(otpEditText.getText().toString(),
                new ResponseCallback<Authentication>(AuthenticationFragment.this) {
                    @Override
                    public void handleResult(Authentication authenticationResponse) {

                        authButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter() {
                            @Override
                            public void onSuccessShown(MorphingProgressButton morphingProgressButton) {
                                getActivity().setResult(Activity.RESULT_OK);
                                authButton.setMorphingProgresButtonListener(null);
                                getActivity().finish();
                            }
                        });
                        authButton.morphToSuccess();
                    }

                    @Override
                    public void handleError(StampsNetworkException exception, Authentication result) {
                        super.handleError(exception, result);
                        authButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter() {
                            @Override
                            public void onButtonRestored(MorphingProgressButton morphingProgressButton) {
                                authButton.setMorphingProgresButtonListener(null);
                                otpEditText.setEnabled(true);
                            }
                        });
                        authButton.revertToButton();

                    }
                });
    }

    /**
     * Returns the field's on-screen Y minus 40dp in pixels, so scrolling by it brings the field to
     * about 40dp below the top of the screen. Example: a field at y=900 px on a density-3 screen
     * gives 900 − 120 = 780.
     */
    private int computeScrollOffset() {
        int[] locations = new int[2];
        this.otpEditText.getLocationOnScreen(locations);
        int otpEditTextY = locations[1];
        return otpEditTextY - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
    }


    /**
     * Finishes the host activity when request 1001 comes back cancelled.
     *
     * @param requestCode code passed when activity for result was called
     * @param resultCode result of the started activity
     * @param data intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // The null check covers a result that arrives after the fragment has been
                // detached.
                if (resultCode == Activity.RESULT_CANCELED && getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * When 60 s have already passed since the last request, nothing happens and the button state
     * is left as it is. Example: a last request at T with the clock at T+45000 ms gives a diff of
     * 15000, so the timer starts.
     */
    private void startResendCountdown() {
        long lastCallMade = StampsSdk.getInstance().getLastTimeCall();
        long currentTime = System.currentTimeMillis();
        long endTime = lastCallMade + 60000L;
        long diff = endTime - currentTime;

        if (diff > 0) {
            timerHandler = new Handler();
            timerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Recomputed from the clock on each tick rather than decremented, so a late
                    // tick still shows the true time. With 15400 ms left the text is (0:15); with
                    // 5200 ms the zero-padded format gives (0:05).
                    long remaining = endTime - System.currentTimeMillis();
                    remainingSeconds =  (int)(remaining/1000);

                    if (remainingSeconds < 10) {
                        timerText.setText(String.format("(0:0%1$s)", remainingSeconds));
                    } else {
                        timerText.setText(String.format("(0:%1$s)", remainingSeconds));
                    }
                    // With 1 to 999 ms left the text reads (0:00) and one more tick is scheduled;
                    // the tick after that resets the button.
                    if (remaining > 0) {
                        timerHandler.postDelayed(this, 1000);
                    } else {
                        resetResendButton();
                    }
                }
            });
            requestButton.setEnabled(false);
        }
    }

    /**
     * Also stops the countdown: removing all callbacks and messages from the handler cancels the
     * pending tick.
     */
    private void resetResendButton() {
        requestButton.setEnabled(true);
        timerText.setText("");
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so that no tick touches the views after they are gone.
        resetResendButton();
    }
}
