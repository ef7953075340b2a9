/*
 * Builds a new device record of the same concrete kind as an existing one. The constructor takes
 * over the source's shared fields, the setters override them, and createPushData copies the source
 * and applies the values held in the builder. The status the new record carries is decided by the
 * action as well as by setStatus.
 */
package com.eldevex.brightstamps.sdk.data.model.domain;

import com.google.gson.Gson;

/**
 * Builds a new device record from an existing one, of the same kind.
 * An opt-in or opt-out action decides the status it carries.
 */
public class PushDataBuilder {

    private final PushData source;
    private String deviceId;
    private PushActionType action;
    private String identityId;
    private boolean status;

    public PushDataBuilder(PushData source) {
        this.source = source;
        this.deviceId = source.deviceId;
        this.action = source.action;
        this.identityId = source.identityId;
        this.status = source.status;
    }

    public PushDataBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public PushDataBuilder setAction(PushActionType action) {
        this.action = action;
        return this;
    }

    public PushDataBuilder setIdentityId(String identityId) {
        this.identityId = identityId;
        return this;
    }

    public PushDataBuilder setStatus(boolean status) {
        this.status = status;
        return this;
    }

    public PushData createPushData() {
        Gson gson = new Gson();
        // The JSON round trip to the source's own class copies the subclass's channel fields too,
        // and leaves the source unchanged.
        PushData data = gson.fromJson(gson.toJson(source), source.getClass());
        data.deviceId = deviceId;
        data.action = action;
        data.identityId = identityId;
        // OPTIN always gives true and OPTOUT always gives false; any other action keeps the held
        // status. For example, setStatus(true) with OPTOUT yields false.
        data.status = action == PushActionType.OPTIN || (action != PushActionType.OPTOUT && status);
        // Writes the type again from the source's channel type.
        data.type = source.getType();
        return data;
    }
}
