/*
 * Takes a number of points from the user, asks StampsSdk to create a gifting code for them, then
 * replaces itself with GiftingDetailFragment showing the result. Submitting hides the keyboard and
 * morphs the create button to progress, and validation and the network call start only when that
 * animation begins. Invalid input shows an alert that is also logged to analytics, and restores
 * the button, the field and the keyboard. A host activity that implements Callback gets
 * onChanged(false) before the call and onChanged(true) after either success or failure.
 */
package com.eldevex.brightstamps.modules.ui.fragment.gifting;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.AnalyticsModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.ui.activity.Callback;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingFragment;
import com.eldevex.brightstamps.modules.ui.component.error.OnePagerErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.view.MorphingProgressButton;
import com.eldevex.brightstamps.modules.ui.component.view.MorphingProgressListenerAdapter;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.ui.view.fontTypeface.TypefaceEditTextView;

public class GiftingCreateFragment extends ErrorHandlingFragment<OnePagerErrorComponent> {

    private static final String TAG = GiftingCreateFragment.class.getCanonicalName();
    private TypefaceEditTextView inputField;
    private MorphingProgressButton createButton;

    public static GiftingCreateFragment newInstance() {
        Bundle args = new Bundle();
        GiftingCreateFragment fragment = new GiftingCreateFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_gifting_create, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Installed once per view; this fragment never swaps it.
        setErrorComponent(new OnePagerErrorComponent(getActivity()));

        inputField = (TypefaceEditTextView) view.findViewById(R.id.gifting_create_input_edittext);
        setUpInputField();

        createButton = (MorphingProgressButton) view.findViewById(R.id.gifting_create_create_button);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitGift();
            }
        });
    }

    /**
     * Sets up the points input field and shows the keyboard.
     */
    private void setUpInputField() {
        inputField.setHint(getActivity().getResources().getString(R.string.gifting_create_hint_text));
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    submitGift();
                }
                // Returns false even after Done, so the system's default handling of the action
                // also runs.
                return false;
            }
        });

        showKeyboard();
    }

    private void showKeyboard() {
        inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Called from both the button and the Done key. The listener clears itself when progress first
     * starts, so each submission runs validation only once.
     */
    private void submitGift() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        createButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter() {
            @Override
            public void onProgressStarted(MorphingProgressButton morphingProgressButton) {
                createButton.setMorphingProgresButtonListener(null);
                validateAndCreateGift();
            }
        });
        setInputEnabled(false);
        createButton.morphToProgress();
    }

    /**
     * Only clickability changes; the enabled and focus state of the field are left as they are.
     */
    private void setInputEnabled(boolean enabled) {
        inputField.setClickable(enabled);
    }

    private void validateAndCreateGift() {
        String pointsString = String.valueOf(inputField.getText());

        // Each rejection path undoes submitGift in the same way: an alert, the button back from
        // progress, the field clickable again and the keyboard shown.
        if (pointsString.isEmpty()) {
            showErrorDialog(getActivity().getString(R.string.gifting_dialog_noPointsError));
            createButton.revertToButton();
            setInputEnabled(true);
            showKeyboard();
        } else {
            int points;

            try {
                // Any non-integer text, and digit strings beyond int range such as 3000000000, end
                // up here and show the exceeded-maximum message.
                points = Integer.parseInt(pointsString);
            } catch (NumberFormatException e) {
                showErrorDialog(getActivity().getResources().getString(R.string.gifting_dialog_exceededMaxStampsError));
                createButton.revertToButton();
                setInputEnabled(true);
                showKeyboard();
                return;
            }

            // Zero reuses the no-points message used for empty input.
            if (points == 0) {
                showErrorDialog(getActivity().getString(R.string.gifting_dialog_noPointsError));
                createButton.revertToButton();
                setInputEnabled(true);
                showKeyboard();
            } else {
                if (getActivity() != null && getActivity() instanceof Callback) {
                    ((Callback) getActivity()).onChanged(false);
                }
                // The button is unclickable during the call. It becomes clickable again in both
                // outcomes: before the detail opens on success, or when the input comes back on
                // failure.
                createButton.setClickable(false);

                StampsSdk.getInstance().createGiftingCode(points, new ResponseCallback<GiftingCode>(this) {
                    @Override
                    public void handleResult(final GiftingCode result) {
                        // Navigation waits until the success animation has been shown, and the
                        // button is reverted to its normal state before the detail screen replaces
                        // this one.
                        createButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter() {
                            @Override
                            public void onSuccessShown(MorphingProgressButton morphingProgressButton) {
                                if (getActivity() instanceof Callback) {
                                    ((Callback) getActivity()).onChanged(true);
                                }
                                createButton.setClickable(true);
                                createButton.setMorphingProgresButtonListener(null);
                                createButton.revertToButton();
                                openGiftDetail(result);
                            }
                        });

                        createButton.morphToSuccess();

                        // Tracked as soon as the success morph starts, with the gifted points as
                        // the event value.
                        getAnalytics().trackEvent(new AnalyticsEvent(getString(R.string.analytics_events_category_gifting),
                                getString(R.string.analytics_events_action_gifting_create_gift_success), "", points));
                    }

                    @Override
                    public void handleError(StampsNetworkException e, GiftingCode failedObject) {
                        super.handleError(e, failedObject);
                        createButton.setMorphingProgresButtonListener(new MorphingProgressListenerAdapter() {
                            @Override
                            public void onButtonRestored(MorphingProgressButton morphingProgressButton) {
                                super.onButtonRestored(morphingProgressButton);
                                createButton.setMorphingProgresButtonListener(null);
                                setInputEnabled(true);
                                showKeyboard();
                                if (getActivity() != null && getActivity() instanceof Callback) {
                                    ((Callback) getActivity()).onChanged(true);
                                }
                                createButton.setClickable(true);
                            }
                        });

                        createButton.revertToButton();
                    }
                });
            }
        }
    }

    /**
     * Replaces whatever is in fragment_container under the tag CreateGift without adding to the
     * back stack. commitAllowingStateLoss lets this run from the animation callback even if the
     * state has already been saved.
     */
    private void openGiftDetail(GiftingCode giftingCode) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = GiftingDetailFragment.newInstance(giftingCode);
        fragmentTransaction.replace(R.id.fragment_container, fragment, "CreateGift");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Every alert shown here is also reported as a creation failure, with the message text as the
     * event label.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder;
        AlertDialog alertDialog;

        builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setCancelable(true)
                .setNeutralButton(getActivity().getResources().getString(R.string.core_button_ok), null);
        alertDialog = builder.create();
        alertDialog.show();

        logFailure(message);
    }

    private void logFailure(String message) {
        // Looked up by name on each failure; if the registry returns null, nothing is tracked.
        AnalyticsModule analyticsModule = (AnalyticsModule) BrightStampsApplication.getModuleRegistry().getModule("ANALYTICS_MODULE");
        if (analyticsModule != null) {
            analyticsModule.getTracker().trackEvent((new AnalyticsEvent(getActivity().getString(R.string.analytics_events_category_gifting),
                    getActivity().getString(R.string.analytics_events_action_gifting_create_gift_failure), message, 0)));
        }
    }

}
