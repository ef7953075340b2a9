/*
 * Response callback for stamps-data requests that takes the current program out of each StampsData
 * it receives and stores it in the module registered as PROGRAM_MODULE. It skips this when no such
 * module is registered. Like ProgramCallback, it runs only after ResponseCallback has confirmed
 * the activity is still live.
 */
package com.eldevex.brightstamps.modules.domain.program;

import android.content.Context;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.ProgramModule;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;

public abstract class StampsDataCallback extends ResponseCallback<StampsData> {

    public StampsDataCallback(final Context context) {
        super(context);
    }

    @Override
    public void handleResult(final StampsData data) {
        final ProgramModule module = (ProgramModule) BrightStampsApplication.getModuleRegistry().getModule(
                "PROGRAM_MODULE");

        if (module != null) {
            module.setProgram(data.getCurrentProgram());
        }
    }
}
