/*
 * Contract for the stored session. It covers authentication and participation state, the session
 * token in plain, encrypted and decrypted form, an encrypted pin, and a device id, with two ways
 * to drop the session.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.util.EncryptionException;

public interface SessionStore {

    boolean hasAuthentication();

    boolean isParticipating();

    String getSessionToken();

    /**
     * Every method that touches encrypted token, pin or secret data declares EncryptionException.
     */
    String getEncryptedToken() throws EncryptionException;

    String getDecryptedToken() throws EncryptionException;

    String getEncryptedPin() throws EncryptionException;

    String getDeviceId();

    void setDeviceId(String deviceId);

    void saveAuthentication(Authentication authentication) throws EncryptionException;

    void saveSecret(String secret) throws EncryptionException;

    void saveParticipation(Participation participation);

    void resetSession();

    void clearSession();
}
