/*
 * Reads and writes CurrentProgram nested as {"currentProgram": {...}}, with the base adapter's
 * date handling.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.eldevex.brightstamps.sdk.data.model.domain.CurrentProgram;

import java.lang.reflect.Type;

public final class CurrentProgramAdapter extends RootKeyAdapter<CurrentProgram> {

    public CurrentProgramAdapter(Type clazz) {
        super(clazz);
    }

    @Override
    public String getRootKey() {
        return "currentProgram";
    }
}
