/*
 * Runs the card-join form: the user types a card or phone number twice and accepts the terms, then
 * connects, scans a barcode or postpones joining. Text watchers, focus changes and the terms
 * checkbox all feed isFormValid, which gates the connect button. Errors appear only once a field
 * reaches one of the two accepted lengths or loses focus. Connecting locks the inputs and morphs
 * the button into progress; once progress starts, the card number goes to the login service, and
 * the result drives the button's success or restore animation. The outcome goes to the single
 * JoinListener that the owner sets, and both success and cancel write a user preference flag.
 */
package com.eldevex.brightstamps.modules.ui.fragment.onboarding;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.data.ImageCacheManager;
import com.eldevex.brightstamps.application.data.StaticImageInfo;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.activity.Callback;
import com.eldevex.brightstamps.modules.ui.activity.content.ContentActivity;
import com.eldevex.brightstamps.modules.ui.activity.onboarding.OnBoardingBaseActivity;
import com.eldevex.brightstamps.modules.ui.component.error.CardErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.view.MorphingProgressButton;
import com.eldevex.brightstamps.modules.ui.component.view.MorphingProgressListenerAdapter;
import com.eldevex.brightstamps.modules.ui.component.view.SingleTapListener;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.libraries.ui.view.TypefaceSpan;
import com.eldevex.libraries.util.BitmapUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;

/**
 * The fragment also acts as the click and focus listener for its own views, telling them apart by
 * view id.
 */
public class OnBoardingJoinFragment extends ErrorHandlingFragment<CardErrorComponent> implements View.OnClickListener, View.OnFocusChangeListener
{
    private CheckBox termsCheckBox;

    private TextView acceptLabel;

    private EditText cardNumberField;

    private EditText verifyCardNumberField;

    private TextView cardNumberError;

    private TextView verifyCardNumberError;

    private View textFieldContainer;

    private ScrollView scrollView;

    private View scanButton;

    private MorphingProgressButton connectButton;

    private View cancelButton;

    /**
     * A number counts as complete when its length equals either this value or phoneNumberLength;
     * both values come from integer resources.
     */
    private int loyaltyMediumCodeLength;

    /**
     * Receives raw touch events from the card field so that taps on an already-focused field can
     * be seen, since those cause no focus change.
     */
    private GestureDetectorCompat gestureDetector;

    private int phoneNumberLength;

    /**
     * Stays null until the owner calls setJoinListener; any outcome reported before then is
     * dropped.
     */
    private JoinListener joinListener = null;

    public static OnBoardingJoinFragment newInstance()
    {
        return new OnBoardingJoinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_onboarding_join, container, false);

        // Both lengths must be read before setUpInputs, which builds the length filters from them.
        loyaltyMediumCodeLength = getResources().getInteger(R.integer.onboarding_loyalty_medium_code_length);
        phoneNumberLength = getResources().getInteger(R.integer.onboarding_loyalty_phone_number_length);

        termsCheckBox = (CheckBox) view.findViewById(R.id.activation_checkbox_joinProgram_accept);
        acceptLabel = (TextView) view.findViewById(R.id.activation_label_joinprogram_accept);

        cardNumberField = (EditText) view.findViewById(R.id.activation_textfield_joinProgram_cardNumber);
        verifyCardNumberField = (EditText) view.findViewById(R.id.activation_textfield_joinProgram_verifyCardNumber);
        cardNumberError = (TextView) view.findViewById(R.id.activation_textfield_joinProgram_cardNumber_validationError);
        verifyCardNumberError = (TextView) view.findViewById(R.id.activation_textfield_joinProgram_verifyCardNumber_validationError);
        textFieldContainer = view.findViewById(R.id.activation_container_joinProgram_textField);
        scrollView = (ScrollView) view.findViewById(R.id.activation_scrollview_joinProgram);

        scanButton = view.findViewById(R.id.activation_button_joinProgram_scan);
        connectButton = (MorphingProgressButton) view.findViewById(R.id.activation_button_joinProgram_connect);
        // Connect, scan and cancel all go to onClick, which picks the action by view id.
        connectButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.activation_button_joinProgram_cancel);
        cancelButton.setOnClickListener(this);

        // Set up inputs (numbers, verification, listeners) on editable fields
        setUpInputs();
        // Set up terms checkbox check listener
        setUpCheckListener();
        // Set up clickable terms and conditions text
        setUpTermsText();

        // Update Connect button enable/disabled state
        updateConnectButton();

        // The card-style error component is handed to the base class before any request can be
        // made.
        setErrorComponent(new CardErrorComponent(getActivity()));

        // Pre-fill
        if (savedInstanceState != null)
        {
            // The fields are pre-filled only when state is being restored and the activity is an
            // OnBoardingBaseActivity. Because the watchers are already attached, setting the scan
            // result runs validation and can enable connect.
            if (getActivity() instanceof OnBoardingBaseActivity)
            {
                cardNumberField.setText(((OnBoardingBaseActivity) getActivity()).getScanResult());
                // Moving the cursor to the end means further typing appends to the restored
                // number.
                cardNumberField.setSelection(cardNumberField.length());

                verifyCardNumberField.setText(((OnBoardingBaseActivity) getActivity()).getScanResult());
                verifyCardNumberField.setSelection(verifyCardNumberField.length());
            }
        }
        return view;
    }

    private void setUpInputs()
    {
        // The filter caps both fields at the larger length. For example, with lengths 8 and 11 the
        // filter allows 11 characters, and 9 or 10 characters pass the filter but never count as
        // complete.
        int maxInputLength = Math.max(loyaltyMediumCodeLength, phoneNumberLength);
        cardNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
        verifyCardNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});

        cardNumberField.setOnFocusChangeListener(this);
        verifyCardNumberField.setOnFocusChangeListener(this);

        // Covers a tap on a card field that already has focus, which onFocusChange never sees, by
        // scheduling the same delayed scroll. Returning false leaves the tap unconsumed.
        gestureDetector = new GestureDetectorCompat(getActivity(), new SingleTapListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                if (cardNumberField.hasFocus())
                {
                    // The offset is measured 300 ms after the tap, not at it, so any layout change
                    // in that time is included.
                    scrollView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            int scrollY = computeScrollOffset();
                            scrollView.smoothScrollBy(0, scrollY);
                        }
                    }, 300);
                }

                return false;
            }
        });

        // Same logic when tapping the text-field and gaining focus on it with the keyboard
        cardNumberField.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The event is copied to the detector only; returning false lets the EditText
                // still handle the touch for focus and cursor placement.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        cardNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Done on the first field only moves focus to the verify field; returning false
                // keeps the default editor-action handling.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    verifyCardNumberField.requestFocus();
                }
                return false;
            }
        });

        verifyCardNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // Done on the verify field connects only when the whole form, including the
                    // checkbox, is valid; otherwise it does nothing.
                    if (isFormValid())
                    {
                        connect();
                    }
                }
                return false;
            }
        });

        cardNumberField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
                // This fires whenever a change begins at position 0. That covers the first typed
                // character, but also edits or deletions at the start and programmatic setText, so
                // the start event can be tracked more than once.
                if (start == 0)
                {
                    getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_register),
                                                              getResources().getString(R.string.analytics_events_action_add_card_start), "", 0));
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Validate cardNumberField when the length is filled (avoid visual errors while typing)
                if (cardNumberField.length() == loyaltyMediumCodeLength || cardNumberField.length() == phoneNumberLength)
                {
                    // length was completed
                    // no error for primary field
                    setFieldError(cardNumberField, false);
                    // An incomplete entry is never flagged here; only validateCardNumber, on focus
                    // loss, sets the card error.
                    cardNumberError.setVisibility(View.GONE);

                    // included verifyCardNumberField ---> verify
                    if (verifyCardNumberField.length() == loyaltyMediumCodeLength || verifyCardNumberField.length() == phoneNumberLength)
                    {
                        // The comparison needs only the verify field to have some complete length,
                        // not the same one. For example, with lengths 8 and 11, an 8-character
                        // card and an 11-character verify still show a mismatch.
                        validateVerifyNumber();
                    }
                }
                // Runs on every change, so whenever the terms are checked the connect state
                // follows each keystroke.
                onInputChanged();
            }
        });

        verifyCardNumberField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Validate verifyCardNumberField when both lengths are filled (avoid visual errors while typing)
                if ((verifyCardNumberField.length() == loyaltyMediumCodeLength && cardNumberField.length() == loyaltyMediumCodeLength) ||
                    (verifyCardNumberField.length() == phoneNumberLength && cardNumberField.length() == phoneNumberLength))
                {
                    // Both fields must share the same complete length here, unlike in the card
                    // field's watcher.
                    validateVerifyNumber();
                }
                onInputChanged();
            }
        });
    }

    private void setUpCheckListener()
    {
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // Update Connect button enable/disabled state
                boolean valid = isFormValid();
                // Unlike updateConnectButton, this only toggles enabled and leaves any error
                // markers as they are.
                connectButton.setEnabled(valid);
            }
        });
    }

    private void setUpTermsText()
    {
        // Terms and Conditions
        String terms = getString(R.string.activation_button_joinProgram_termsAndConditions);
        String completeTermsAndConditionsString = getString(R.string.activation_label_joinProgram_accept, terms);
        // The formatted label must contain the terms string; otherwise indexOf gives -1 and the
        // setSpan calls get an invalid range.
        final int start = completeTermsAndConditionsString.indexOf(terms);
        final int end = start + terms.length();

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(completeTermsAndConditionsString);
        stringBuilder.setSpan(new ClickableSpan()
                              {
                                  @Override
                                  public void onClick(View view)
                                  {
                                      Intent intent = new Intent(getActivity(), ContentActivity.class);
                                      // The page is passed as the enum ordinal, so the receiver
                                      // must map it back using the same enum order.
                                      intent.putExtra("content_key", ContentPage.TERMS_AND_CONDITIONS.ordinal());
                                      intent.putExtra("content_title", getResources().
                                              getString(R.string.options_screenTitle_terms_and_conditions));
                                      // The extras also carry a title and an analytics page tag,
                                      // both taken from string resources.
                                      intent.putExtra("analytics_page_tag", getResources().getString(R.string.analytics_page_options_terms_and_conditions));
                                      startActivity(intent);
                                      //Analytics Track Event
                                      getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_register),
                                                                                getResources().getString(R.string.analytics_events_action_view_terms_and_conditions), "", 0));
                                  }
                              }, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set custom font on termsAndConditionsTextfield
        stringBuilder.setSpan(new TypefaceSpan(getActivity(), R.style.onboarding_join_checkbox_text),
                              start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        acceptLabel.setText(stringBuilder);

        //Can use link text
        acceptLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onInputChanged()
    {
        // With the terms unchecked this does nothing; the checkbox listener re-evaluates once the
        // box is checked.
        if (termsCheckBox.isChecked())
        {
            updateConnectButton();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // For the card field, gaining focus scrolls it into view after the delay and losing focus
        // flags an incomplete length. For the verify field, losing focus flags a mismatch with the
        // card field.
        if (view.getId() == R.id.activation_textfield_joinProgram_cardNumber)
        {
            if (hasFocus)
            {
                scrollView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int scrollY = computeScrollOffset();
                        scrollView.smoothScrollBy(0, scrollY);
                    }
                }, 300);
            }
            else
            {
                validateCardNumber();
            }
        }
        else if (view.getId() == R.id.activation_textfield_joinProgram_verifyCardNumber)
        {
            if (!hasFocus)
            {
                validateVerifyNumber();
            }
        }
    }

    private boolean validateCardNumber()
    {
        boolean isValid = false;
        // Complete means exactly one of the two configured lengths, so an empty field is flagged
        // too.
        if (!(cardNumberField.length() == loyaltyMediumCodeLength || cardNumberField.length() == phoneNumberLength))
        {
            // length not complete
            setFieldError(cardNumberField, true);
            cardNumberError.setVisibility(View.VISIBLE);
        }
        else
        {
            isValid = true;
            setFieldError(cardNumberField, false);
            cardNumberError.setVisibility(View.GONE);
        }
        return isValid;
    }

    private boolean validateVerifyNumber()
    {
        boolean isValid = true;
        String cardNumber = cardNumberField.getText().toString();
        String verifyCardNumber = verifyCardNumberField.getText().toString();

        // Only equality is checked, not length, so two empty fields count as matching and clear
        // the error.
        if (!cardNumber.equals(verifyCardNumber))
        {
            // card numbers not matching
            setFieldError(verifyCardNumberField, true);
            verifyCardNumberError.setVisibility(View.VISIBLE);
            isValid = false;
        }
        else
        {
            // fields are equal
            setFieldError(verifyCardNumberField, false);
            verifyCardNumberError.setVisibility(View.GONE);
        }
        return isValid;
    }

    private void setFieldError(EditText editText, boolean error)
    {
        // Changing the background resets the padding, so keep it
        int paddingLeft = editText.getPaddingLeft();
        int paddingTop = editText.getPaddingTop();
        int paddingRight = editText.getPaddingRight();
        int paddingBottom = editText.getPaddingBottom();

        if (error)
        {
            editText.setBackgroundResource(R.drawable.core_edittext_warning);
        }
        else
        {
            editText.setBackgroundResource(R.drawable.core_edittext);
        }

        editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();

        if (id == R.id.activation_button_joinProgram_scan)
        {
            // Analytics
            getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_register),
                                                      getResources().getString(R.string.analytics_events_action_scanner_start), "", 0));
            // Analytics is tracked before the permission check, so it counts every scan attempt,
            // granted or not.
            requestCameraScan();
        }

        else if (id == R.id.activation_button_joinProgram_connect)
        {
            connect();
        }

        else if (id == R.id.activation_button_joinProgram_cancel)
        {
            //Analytics
            getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_register),
                                                      getResources().getString(R.string.analytics_events_action_register_later), "", 0));
            // The connect-later flag is written before notifying, so it is set even when no
            // listener is registered.
            markConnectLaterShown(getActivity());
            notifyJoinCancelled();
        }
    }

    private void requestCameraScan()
    {
        // There are three outcomes: a rationale dialog, a system permission request, or starting
        // the scanner when the permission is already granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))
            {
                // Explain the permission and offer to open the application settings
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // In the rationale case the dialog leads to this app's own settings screen instead
                // of asking for the permission again.
                builder.setMessage(getString(R.string.activation_dialog_camera_permission_content));
                builder.setCancelable(true);
                builder.setPositiveButton(getString(R.string.activation_dialog_camera_permission_button_settings),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // ... Application settings
                                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + getActivity().getApplication().getPackageName()));
                                startActivity(i);
                            }
                        });
                builder.setNegativeButton(getString(R.string.core_button_cancel),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // User cancelled the dialog
                                dialog.dismiss();
                            }
                        });
                // Cancel only dismisses the dialog; no permission request is made from this path.
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else
            {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                    new String[]{ Manifest.permission.CAMERA },
                    9893);
            }
        }
        else
        {
            // Permission has already been granted
            if (getActivity() instanceof OnBoardingBaseActivity)
            {
                ((OnBoardingBaseActivity) getActivity()).startBarcodeScanner();
            }
        }
    }

    public void connect()
    {
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // The card field's window token is used whichever field has focus, since both fields are
        // in the same window.
        imm.hideSoftInputFromWindow(cardNumberField.getWindowToken(), 0);

        // The listener is set before morphToProgress so the progress-start callback is caught. It
        // removes itself, so each connect leads to a single registerCard call.
        connectButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter()
        {
            @Override
            public void onProgressStarted(MorphingProgressButton button)
            {
                connectButton.setMorphingProgresButtonListener(null);
                registerCard();
            }
        });

        // The inputs stay locked until the error path's restore callback re-enables them; after a
        // success they stay locked.
        disableInputs();
        connectButton.morphToProgress();

        // Analytics track event
        getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_register),
                                                  getResources().getString(R.string.analytics_events_action_connect_card_to_app), "", 0));
    }

    private void updateConnectButton()
    {
        if (isFormValid())
        {
            connectButton.setEnabled(true);
            setFieldError(cardNumberField, false);
            setFieldError(verifyCardNumberField, false);
            cardNumberError.setVisibility(View.GONE);
            verifyCardNumberError.setVisibility(View.GONE);
            // A valid form also clears any compound drawable on the verify field.
            verifyCardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else
        {
            connectButton.setEnabled(false);
        }
    }

    private boolean isFormValid()
    {
        // connectButton.isClickable is checked first, so the button must already be bound; the
        // later null checks do not cover it. Example with lengths 8 and 11: card and verify both
        // 12345678 with the box checked gives true, while verify 12345679 or an unchecked box
        // gives false.
        boolean isValid = connectButton.isClickable()
                && cardNumberField != null
                && verifyCardNumberField != null
                && termsCheckBox != null
                && (cardNumberField.length() == loyaltyMediumCodeLength
                            && verifyCardNumberField.length() == loyaltyMediumCodeLength
                      || cardNumberField.length() == phoneNumberLength
                            && verifyCardNumberField.length() == phoneNumberLength)
                && cardNumberField.getText().toString().equals(verifyCardNumberField.getText().toString())
                && termsCheckBox.isChecked();

        return isValid;
    }

    private void registerCard()
    {
        // Only the card field's text is sent; the verify field is used solely for the client-side
        // match. This fragment is passed to the callback's constructor.
        BrightStampsApplication.getServices().getDomainService().login(cardNumberField.getText().toString(), new ResponseCallback<Participation>(OnBoardingJoinFragment.this)
        {
            @Override
            public void handleResult(Participation participation)
            {
                // Setting the activity result and notifying the listener wait for the success
                // animation to finish in onSuccessShown, not for the login response.
                connectButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter()
                {
                    @Override
                    public void onSuccessShown(MorphingProgressButton button)
                    {
                        getActivity().setResult(Activity.RESULT_OK);
                        notifyJoinSucceeded();
                        connectButton.setMorphingProgresButtonListener(null);
                    }
                });

                connectButton.morphToSuccess();

                // Vibrate
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // This is an 800 ms vibration, which needs the VIBRATE permission.
                vibrator.vibrate(800);

                // A successful join sets the same connect-later flag as cancel.
                markConnectLaterShown(getActivity());

                // Analytics track event; case success
                if (participation != null && participation.getLoyaltyMediumId() != null)
                {
                    TalkingDataAppCpa.onRegister(participation.getLoyaltyMediumId());
                }

                getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_register),
                        getResources().getString(R.string.analytics_events_action_add_card_success), "", 0));

                // The analytics module is optional; when it is registered, it is told that a user
                // logged in.
                AnalyticsModule analyticsModule = (AnalyticsModule) BrightStampsApplication.getModuleRegistry().getModule("ANALYTICS_MODULE");
                if (analyticsModule != null)
                {
                    analyticsModule.onUserLoggedIn();
                }
            }

            @Override
            public void handleError(StampsNetworkException exception, Participation participation)
            {
                // The base error handling runs first; the button and inputs are restored
                // afterwards.
                super.handleError(exception, participation);
                connectButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter()
                {
                    @Override
                    public void onButtonRestored(MorphingProgressButton button)
                    {
                        connectButton.setMorphingProgresButtonListener(null);
                        enableInputs();
                    }
                });
                // Reverting triggers onButtonRestored, which clears the listener and re-enables
                // the inputs.
                connectButton.revertToButton();

                //Analytics track event; case failure
                getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_register),
                        getResources().getString(R.string.analytics_events_action_add_card_failure), exception.getMessage(), 0));
            }
        });
    }

    private void notifyJoinSucceeded()
    {
        StaticImageInfo backgroundInfo = null;
        // Below Lollipop no snapshot is taken, so the listener receives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            backgroundInfo = captureBackground();
        }

        if (joinListener != null)
        {
            joinListener.onJoinSucceeded(backgroundInfo);
        }
    }

    private StaticImageInfo captureBackground()
    {
        // The snapshot is of the activity's content root. The drawing cache is built before the
        // capture and destroyed after the bitmap is stored.
        View rootView = getActivity().findViewById(android.R.id.content);
        rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        rootView.buildDrawingCache();
        Bitmap bitmap = BitmapUtils.captureView(null, rootView, 2, -1);

        ImageCacheManager imageCacheManager = BrightStampsApplication.getServices().getDataCache();
        // The bitmap is stored in the data cache under a fixed key. The returned StaticImageInfo
        // is that key, not the bitmap, so the receiver must read the image from the same cache.
        StaticImageInfo imageInfo = new StaticImageInfo("background_join_bitmap");
        imageCacheManager.putLocal(imageInfo, bitmap);

        rootView.destroyDrawingCache();
        return imageInfo;
    }

    private void notifyJoinCancelled()
    {
        if (joinListener != null)
        {
            joinListener.onJoinCancelled();
        }
    }

    public void setJoinListener(JoinListener joinListener)
    {
        // Only one listener is held; each call replaces the previous one, and passing null turns
        // notifications off.
        this.joinListener = joinListener;
    }

    /**
     * Notifies the owner of this Fragment when joining succeeded or was cancelled
     */
    public interface JoinListener
    {
        void onJoinSucceeded(StaticImageInfo background);

        void onJoinCancelled();
    }

    private void markConnectLaterShown(Context context)
    {
        // The flag is written to the USER preferences file and is only ever set to true here.
        PrefsStore.putBoolean(context, PrefsStore.PrefsFile.USER, "PREFS_KEY_ONBOARDING_CONNECT_LATER", true);
    }

    /**
     * Fills both card number fields with the given card number
     */
    public void restoreCardNumber(String cardNumber)
    {
        // setText fires the text watchers, so analytics, validation and the connect state update
        // just as if the user had typed the number.
        cardNumberField.setText(cardNumber);
        cardNumberField.setSelection(cardNumberField.length());

        verifyCardNumberField.setText(cardNumber);
        verifyCardNumberField.setSelection(verifyCardNumberField.length());
    }

    private void disableInputs()
    {
        // An activity that implements Callback is told, with false, that interaction is locked
        // while the request runs.
        if (getActivity() != null && getActivity() instanceof Callback)
        {
            ((Callback) getActivity()).onChanged(false);
        }

        // The terms, card field, field container, scan and cancel controls stop taking clicks, and
        // cancel and the terms label are also disabled.
        termsCheckBox.setClickable(false);
        cardNumberField.setClickable(false);
        textFieldContainer.setClickable(false);
        scanButton.setClickable(false);
        cancelButton.setClickable(false);
        cancelButton.setEnabled(false);

        termsCheckBox.setClickable(false);
        acceptLabel.setClickable(false);
        acceptLabel.setEnabled(false);
    }

    private void enableInputs()
    {
        // This mirrors disableInputs: the activity gets true and the same controls become
        // clickable and enabled again.
        if (getActivity() != null && getActivity() instanceof Callback)
        {
            ((Callback) getActivity()).onChanged(true);
        }

        termsCheckBox.setClickable(true);
        cardNumberField.setClickable(true);
        textFieldContainer.setClickable(true);
        scanButton.setClickable(true);
        cancelButton.setClickable(true);
        cancelButton.setEnabled(true);

        termsCheckBox.setClickable(true);
        acceptLabel.setClickable(true);
        acceptLabel.setEnabled(true);
    }

    private int computeScrollOffset()
    {
        int[] location = new int[2];
        cardNumberField.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // 40 dp is converted to pixels for the current density. For example, at density 2.0 that
        // is 80 px, so a field at screen y 900 gives a scroll of 820 and ends about 80 px below
        // the top of the screen.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                     40, getResources().getDisplayMetrics());
        // The x coordinate is read but unused; a field already above the margin gives a negative
        // result, which scrolls down.
        return y - offset;
    }

    public void showCameraError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.activation_label_dialog_error_camera));
        builder.setCancelable(true);
        // The OK handler is empty because the dialog button dismisses the dialog on its own.
        builder.setPositiveButton(getString(R.string.core_button_ok),
                                  new DialogInterface.OnClickListener()
                                  {
                                      @Override
                                      public void onClick(DialogInterface dialog, int id)
                                      {
                                          // nothing to do
                                      }
                                  });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setCancelVisible(boolean show)
    {
        // INVISIBLE keeps the button's space, so the layout does not shift when cancel is hidden.
        cancelButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }


}
