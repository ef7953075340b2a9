/*
 * Base activity that receives SDK errors only while resumed. onResume registers a listener with
 * the ERROR_HANDLING_MODULE from the module registry, and onPause removes it. Each error goes
 * through dispatchError of the current error component. That component is an AlertErrorComponent
 * unless setErrorComponent supplied another one before the first resume.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.ErrorHandlingModule;
import com.eldevex.brightstamps.modules.error.ErrorCallback;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Extend this Activity to automatically handle all uncatched errors of the Brightstamps SDK
 */
public class ErrorHandlingActivity<ERROR_COMPONENT extends ErrorComponent> extends BaseActivity {

    /**
     * An error listener which reacts on SDK errors
     */
    private class ActivityErrorListener extends ErrorCallback {

        @Override
        public void handleError(StampsNetworkException exception) {
            // The component field is read on each error, so a component set later applies from the
            // next error on.
            errorComponent.dispatchError(exception);
        }
    }

    /**
     * Error component.
     */
    private ErrorComponent errorComponent;

    /**
     * Error listener registered at the error handling module.
     */
    private ErrorCallback errorListener;

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume because the pause step removes and discards the
        // listener.
        registerErrorListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterErrorListener();
    }

    /**
     * Setting this before the first onResume prevents the default AlertErrorComponent from being
     * created.
     */
    public void setErrorComponent(ERROR_COMPONENT errorComponent) {
        this.errorComponent = errorComponent;
    }

    private void registerErrorListener() {
        // check if an error listener is registered. If not create one
        ErrorHandlingModule errorModule =
                (ErrorHandlingModule) BrightStampsApplication.getModuleRegistry()
                        .getModule("ERROR_HANDLING_MODULE");

        // If the registry has no error module, nothing is registered and this activity shows no
        // SDK errors.
        if (errorModule != null) {

            if (errorComponent == null) {
                errorComponent = new AlertErrorComponent(this);
            }

            if (errorListener == null) {
                errorListener = new ActivityErrorListener();
            }

            // A new listener is created after each pause, since unregisterErrorListener nulls the
            // field.
            errorModule.addListener(errorListener);
        }
    }

    private void unregisterErrorListener() {
        // Nothing to remove when registration was skipped for lack of a module.
        if (errorListener != null) {

            ErrorHandlingModule errorModule =
                    (ErrorHandlingModule) BrightStampsApplication.getModuleRegistry()
                            .getModule("ERROR_HANDLING_MODULE");

            if (errorModule != null) {
                errorModule.removeListener(errorListener);
            }

            // Clearing the reference makes the next onResume create and add a fresh listener.
            errorListener = null;
        }
    }
}
