package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.PreferencesStore;
import com.eldevex.brightstamps.sdk.data.PreferencesStore.PreferenceFile;
import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.util.EncryptionException;

/**
 * Implementation of {@link SessionStore} that writes data to the user file of the {@link PreferencesStore}.
 * <p>
 *     All reads pass an empty string as the default value, which is returned
 *     when a preference is missing.
 * </p>
 */

class UserSessionStore
        implements SessionStore {
    /**
     * Holds only the application context, so an Activity passed to getInstance is not retained
     * past its lifecycle.
     */
    private static UserSessionStore instance;
    Context context;

    public static UserSessionStore getInstance(Context context){
        if(instance == null){
            instance =  new UserSessionStore(context.getApplicationContext());
        }
        return instance;
    }

    private UserSessionStore(Context context){
        this.context = context;
    }

    //region //////////// Save methods

    /**
     * Writes the loyalty identity of a {@link Participation} model to the user preferences
     * @param participation The Participation object to write
     */
    @Override
    public synchronized void saveParticipation(Participation participation) {
        // Stored unencrypted, unlike the tokens and card number. getSessionToken and
        // isParticipating read this same key.
        PreferencesStore.putString(context, PreferenceFile.USER, "PREFS_KEY_IDENTITY", participation.getLoyaltyIdentity());

    }

    /**
     * Returns a non decrypted Loyalty Identity
     * @return The stored Loyalty Identity
     */
    @Override
    public String getSessionToken() {
        // Returns an empty string when no identity is stored; isParticipating relies on that
        // default.
        return PreferencesStore.getString(context, PreferenceFile.USER, "PREFS_KEY_IDENTITY", "");
    }

    /**
     * Encrypts and writes the tokens of an {@link Authentication} model to the preferences.
     * @param authentication The Authentication object to persist
     */
    @Override
    public synchronized void saveAuthentication(Authentication authentication) throws EncryptionException {
        // The access token is written before the refresh token. If the second write throws, the
        // first is not undone here.
        PreferencesStore.putEncryptedString(context, PreferenceFile.USER, "PREFS_KEY_AUTH_ACCESS_TOKEN", authentication.getAccessToken());
        PreferencesStore.putEncryptedString(context, PreferenceFile.USER, "PREFS_KEY_AUTH_REFRESH_TOKEN", authentication.getRefreshToken());
    }

    /**
     * Removes any user profile information from the persisted store.
     */
    @Override
    public void clearSession() {
        //remove all user information
        PreferencesStore.remove(context, PreferenceFile.USER, "PREFS_KEY_IDENTITY");
        // resetSession then removes the token and OTP counter keys as well.
        PreferencesStore.remove(context, PreferenceFile.USER, "PREFS_KEY_CARD_NUMBER");

        resetSession();
    }

    /**
     * Removes any access and refresh tokens and the OTP request attempt counter from the persisted store.
     */
    @Override
    public void resetSession() {
        //remove tokens
        PreferencesStore.remove(context, PreferenceFile.USER, "PREFS_KEY_AUTH_ACCESS_TOKEN");
        // Identity, card number and device id are left in place.
        PreferencesStore.remove(context, PreferenceFile.USER, "PREFS_KEY_AUTH_REFRESH_TOKEN");
        PreferencesStore.remove(context, PreferenceFile.USER, "PREFS_KEY_OTP_REQUEST_ATTEMPT_COUNTER");
    }


    /**
     * Checks to see if there is a stored loyalty identity in the preferences
     * @return true if a loyalty identity is found
     */
    @Override
    public boolean isParticipating() {
        // Any non-empty stored identity counts, including whitespace only.
        return !"".equals(getSessionToken());
    }

    /**
     * Checks to see if there is an access token in the preferences
     * @return true if an access token is found
     */
    @Override
    public boolean hasAuthentication() {
        // Presence check on the stored value without decrypting it, so this cannot throw
        // EncryptionException.
        return !PreferencesStore.getString(context, PreferenceFile.USER, "PREFS_KEY_AUTH_ACCESS_TOKEN", "").isEmpty();
    }

    /**
     * Encrypts and saves a users card number
     * @param cardNumber the card number to be saved
     * @throws EncryptionException If the encryption process fails for any reason
     */
    @Override
    public void saveSecret(String cardNumber) throws EncryptionException {
        // The same key is read back by getEncryptedPin and removed by clearSession.
        PreferencesStore.putEncryptedString(context, PreferenceFile.USER, "PREFS_KEY_CARD_NUMBER", cardNumber);
    }

    //endregion

    //region //////////// Fetch methods

    /**
     * Decrypts and returns the users card number
     * @return the stored card number
     * @throws EncryptionException If there is a problem reading from the encrypted preferences store
     */
    @Override
    public String getEncryptedPin() throws EncryptionException {
        return PreferencesStore.getEncryptedString(context, PreferenceFile.USER, "PREFS_KEY_CARD_NUMBER", "");
    }

    /**
     * Reads the authentication access token from the persisted {@link SessionStore}. This method will perform the
     * necessary decryption to access the authentication token saved in the preferences.
     * @return The authentication access token
     * @throws EncryptionException If there is a problem reading from the encrypted preferences store
     */
    @Override
    public synchronized String getEncryptedToken() throws EncryptionException {
        return PreferencesStore.getEncryptedString(context, PreferenceFile.USER, "PREFS_KEY_AUTH_ACCESS_TOKEN", "");
    }

    /**
     * Reads the authentication refresh token from the persisted {@link SessionStore}. This method will perform the
     * necessary decryption to access the authentication token saved in the preferences.
     * @return The authentication refresh token
     * @throws EncryptionException If there is a problem reading from the encrypted preferences store
     */
    @Override
    public synchronized String getDecryptedToken() throws EncryptionException {
        return PreferencesStore.getEncryptedString(context, PreferenceFile.USER, "PREFS_KEY_AUTH_REFRESH_TOKEN", "");
    }

    /**
     * Save the identifier for a unique mobile device
     * @param mediumId The publicIdentifier of the unique mobile device
     */
    @Override
    public void setDeviceId(String mediumId){
        // Neither clearSession nor resetSession removes this key, so the device id survives a
        // cleared session.
        PreferencesStore.putString(context, PreferenceFile.USER, "PREFS_KEY_MEDIUM_ID", mediumId);
    }

    /**
     * Read the persisted mediumId from the {@link SessionStore}.
     * @return The cached string
     */
    @Override
    public String getDeviceId(){
        return PreferencesStore.getString(context, PreferenceFile.USER, "PREFS_KEY_MEDIUM_ID", "");
    }

    //endregion

}
