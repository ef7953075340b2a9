/*
 * Logs a user in by card number or phone number and keeps a masked form of the card in user
 * preferences. A code whose length matches the configured phone length is first resolved to a card
 * number through the domain repository's phone lookup. Both paths then go through the SDK login.
 * On success the caller's callback is told, the masked card is stored and the view is notified;
 * logout ends the SDK session, removes the stored mask and notifies the view. A single instance is
 * shared through getInstance.
 */
package com.eldevex.brightstamps.modules.domain.login.impl;

import android.content.Context;

import com.eldevex.brightstamps.application.AppComponent;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.login.LoginPresenter;
import com.eldevex.brightstamps.modules.domain.login.view.LoginView;
import com.eldevex.brightstamps.modules.domain.data.phonelookup.PhoneNumberLookup;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.listener.ResponseListener;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.core.base.BasePresenter;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.core.view.ViewAction;

public class LoginPresenterImpl extends BasePresenter<LoginView> implements LoginPresenter {

    private Context context;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LoginPresenterImpl instance = null;

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static LoginPresenterImpl getInstance(final Context context) {
        if (instance == null) {
            instance = new LoginPresenterImpl(context);
        }

        return instance;
    }

    private LoginPresenterImpl(final Context context) {
        this.context = context;
    }

    @Override
    public void login(String code, final ResponseCallback<Participation> callback) {
        // Length alone picks the path: if the phone-length resource were 10, any 10-character code
        // would be treated as a phone number, even a card number of that length.
        boolean isPhoneNumber =
                code.length() == this.context.getResources().getInteger(R.integer.onboarding_loyalty_phone_number_length);

        if (isPhoneNumber) {
            this.lookupPhoneNumber(code, new ResponseListener<PhoneNumberLookup>() {
                @Override
                public void onSuccess(PhoneNumberLookup result) {
                    loginWithCard(result.getCardNumber(), callback);
                }

                @Override
                public void onFailure(StampsNetworkException exception, PhoneNumberLookup lookup) {
                    // A failed lookup reports the exception with no data, and the SDK login is
                    // never attempted.
                    callback.onFailure(exception, null);
                }
            });
        } else {
            loginWithCard(code, callback);
        }
    }

    /**
     * Wraps the repository's ResultListener in a ResponseListener so that login can chain into
     * loginWithCard; with a null listener the outcome is dropped.
     */
    private void lookupPhoneNumber(final String phoneNumber, final ResponseListener<PhoneNumberLookup> listener) {
        AppComponent.getServices().getDomainRepository().lookupPhoneNumber(phoneNumber, new ResultListener<PhoneNumberLookup, StampsNetworkException>() {
            @Override
            public void onTaskFailed(StampsNetworkException exception) {
                if (listener != null) {
                    listener.onFailure(exception, null);
                }
            }

            @Override
            public void onTaskSuccess(PhoneNumberLookup result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    /**
     * Last step shared by both login paths; cardNumber is the resolved card, not the phone number,
     * so the stored mask shows card digits.
     */
    private void loginWithCard(final String cardNumber, final ResponseCallback<Participation> callback) {
        final StampsSdk sdk = StampsSdk.getInstance();

        sdk.login(cardNumber, new ResponseListener<Participation>() {

            @Override
            public void onSuccess(final Participation result) {
                // The callback runs before the masked code is saved, so reading getMaskedCode
                // inside it still returns the previous value.
                if (callback != null) {
                    callback.onSuccess(result);
                }

                saveMaskedCode(cardNumber);

                // The view is notified last, after the new mask is stored, so the view can already
                // read it.
                notifyLoggedIn();
            }

            @Override
            public void onFailure(StampsNetworkException exception, Participation result) {
                if (callback != null) {
                    callback.onFailure(exception, null);
                }
            }
        });
    }

    @Override
    public void logout() {
        // The SDK session ends, then the stored mask is removed, then the view is notified, so a
        // view reacting to logout sees the default mask.
        StampsSdk.getInstance().logout();

        clearMaskedCode();

        notifyLoggedOut();
    }

    @Override
    public String getMaskedCode() {
        // Falls back to the raw mask format string when nothing is stored, which is the case
        // before any login and after logout.
        return PrefsStore.getString(this.context, PrefsStore.PrefsFile.USER,
                "PREFS_KEY_MASKED_CODE", this.context.getString(R.string.settings_label_mask_card));
    }

    private void clearMaskedCode() {
        PrefsStore.remove(this.context, PrefsStore.PrefsFile.USER,
                "PREFS_KEY_MASKED_CODE");
    }

    private void saveMaskedCode(final String code) {
        // Keeps the last N characters, with N taken from a resource: with N = 4 and card 123456789
        // this gives 6789, which is then formatted into the mask string.
        final String visibleDigits = code.substring(code.length() - this.context.getResources().getInteger(R.integer.onboarding_loyalty_medium_code_visible_digits));
        final String maskedCode = String.format(
                this.context.getString(R.string.settings_label_mask_card),
                visibleDigits);
        PrefsStore.putString(this.context, PrefsStore.PrefsFile.USER,
                "PREFS_KEY_MASKED_CODE", maskedCode);
    }

    private void notifyLoggedIn() {
        viewAction(new ViewAction<LoginView>() {
            @Override
            public void perform(LoginView view) {
                view.onLoggedIn();
            }
        });
    }

    private void notifyLoggedOut() {
        viewAction(new ViewAction<LoginView>() {
            @Override
            public void perform(LoginView view) {
                view.onLoggedOut();
            }
        });
    }
}
