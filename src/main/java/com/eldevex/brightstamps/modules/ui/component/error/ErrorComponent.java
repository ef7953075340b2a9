/*
 * Root of the error component hierarchy. dispatchError first checks for an incompatible_version
 * error. If it finds one, it switches the app into forced update mode and the subclass handler is
 * skipped. Otherwise the subclass handleError runs. Subclasses reach the stored context through
 * getContext.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import android.content.Context;
import android.content.Intent;

import com.eldevex.brightstamps.modules.ui.activity.forcedUpdate.ForcedUpdateActivity;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Base class for an error component to get notified about occurred errors.
 */
public abstract class ErrorComponent {
    /**
     * Context.
     */
    private final Context context;

    public ErrorComponent(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Handles forced update
     * @return true if the error code is incompatible_version and the forced update screen was started
     */
    protected boolean handleForcedUpdate(StampsNetworkException exception) {
        boolean isForcedUpdate = exception != null && exception.getCode() != null
                && exception.getCode().equals("incompatible_version");

        if (isForcedUpdate) {
            // With fallback data cleared, components that check getFallbackData, such as
            // FallbackErrorComponent, see this exception as having none.
            exception.setFallbackData(null);
            // The flag is persisted in the user preferences file under FORCED_UPDATE_MODE, so it
            // outlives this call.
            PrefsStore.putBoolean(context, PrefsStore.PrefsFile.USER, "FORCED_UPDATE_MODE", true);
            Intent intent = new Intent(context, ForcedUpdateActivity.class);
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK drops the
            // existing task so back navigation cannot return into the app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }

        return isForcedUpdate;
    }

    /**
     * Final so every subclass keeps the forced update check ahead of its own handling.
     */
    public final void dispatchError(StampsNetworkException exception) {
        if (!handleForcedUpdate(exception)) {
            handleError(exception);
        }
    }

    protected abstract void handleError(StampsNetworkException exception);
}
