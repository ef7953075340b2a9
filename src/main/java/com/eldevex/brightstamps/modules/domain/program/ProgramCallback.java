/*
 * Response callback for current-program requests that stores each program it receives in the
 * module registered as PROGRAM_MODULE. handleResult runs only after ResponseCallback finds a live
 * activity or a visible fragment. It does nothing when no such module is registered.
 */
package com.eldevex.brightstamps.modules.domain.program;

import android.app.Fragment;
import android.content.Context;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.ProgramModule;
import com.eldevex.brightstamps.sdk.data.model.domain.CurrentProgram;

public abstract class ProgramCallback extends ResponseCallback<CurrentProgram> {

    public ProgramCallback(final Context context) {
        super(context);
    }

    public ProgramCallback(final Fragment fragment) {
        super(fragment);
    }

    @Override
    public void handleResult(final CurrentProgram data) {
        // The cast assumes the PROGRAM_MODULE entry is a ProgramModule.
        final ProgramModule module = (ProgramModule) BrightStampsApplication.getModuleRegistry().getModule(
                "PROGRAM_MODULE");

        if (module != null) {
            module.setProgram(data);
        }
    }
}
