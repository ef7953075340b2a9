package com.eldevex.brightstamps.sdk.data.model.domain;

/**
 * What a device record sent to the push registration service does
 */
public enum PushActionType {
    REGISTRATION,
    UPDATE,
    LOGIN,
    LOGOUT,
    OPTIN,
    OPTOUT
}
