/*
 * Adapts SDK ResponseListener results to UI code, delivering them only while the screen that asked
 * is still usable. The context and optional fragment are held weakly. The final onSuccess and
 * onFailure work out an active context and forward to handleResult or handleError only when it is
 * non-null. Failures are first dispatched to the registered error-handling module, whether or not
 * the screen is still alive.
 */
package com.eldevex.brightstamps.modules.domain.program;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.modules.ErrorHandlingModule;
import com.eldevex.brightstamps.sdk.listener.ResponseListener;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

import java.lang.ref.WeakReference;

public abstract class ResponseCallback<T> implements ResponseListener<T> {

    /**
     * Weak references, so a pending network call does not keep a closed activity or fragment in
     * memory.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<Fragment> fragmentRef;

    public ResponseCallback(final Context context) {
        this.contextRef = new WeakReference<Context>(context);
        // An empty fragment reference selects the context-only check in onSuccess and onFailure.
        this.fragmentRef = new WeakReference<>(null);
    }

    public ResponseCallback(final Fragment fragment) {
        this.contextRef = new WeakReference<Context>(fragment.getActivity());
        this.fragmentRef = new WeakReference<Fragment>(fragment);
    }

    @Override
    public final void onSuccess(final T data) {
        // A fragment-based callback needs the fragment attached and visible; if the fragment has
        // been collected, the check falls back to the stored activity.
        Context activeContext =
                this.fragmentRef.get() == null ? this.getActiveContext() : this.getFragmentActivity();

        if (activeContext != null) {
            handleResult(data);
        }
    }

    public abstract void handleResult(final T data);

    @Override
    public final void onFailure(final StampsNetworkException exception, final T data) {
        final ErrorHandlingModule module = (ErrorHandlingModule) BrightStampsApplication.getModuleRegistry().getModule(
                "ERROR_HANDLING_MODULE");

        // Dispatch happens before the liveness check, so errors are reported even when the screen
        // is gone.
        if (module != null) {
            // Dispatch error event
            module.dispatchError(exception);
        }

        Context activeContext =
                this.fragmentRef.get() == null ? this.getActiveContext() : this.getFragmentActivity();

        if (activeContext != null) {
            handleError(exception, data);
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to errors on a live screen.
     */
    public void handleError(final StampsNetworkException exception, final T data) {
    }

    private Context getActiveContext() {
        Context ctx = this.contextRef.get();
        Activity activity = null;

        // Only an Activity counts as active: with an application or service context the result is
        // null, so such callbacks never reach handleResult or handleError.
        if (ctx != null && ctx instanceof Activity) {
            activity = (Activity) ctx;

            boolean isFinished =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            ? this.isActivityFinished(activity)
                            : this.isActivityFinishedLegacy(activity);

            if (isFinished) {
                activity = null;
            }
        }

        return activity;
    }

    /**
     * Activity.isDestroyed exists only from API 17, which is why older versions use the legacy
     * check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityFinished(final Activity activity) {
        return activity == null ||
                activity.isFinishing() ||
                activity.isDestroyed();
    }

    private boolean isActivityFinishedLegacy(final Activity activity) {
        return activity == null || activity.isFinishing();
    }

    private Context getFragmentActivity() {
        Fragment fragment = this.fragmentRef.get();

        // An attached but hidden fragment counts as inactive, so results for it are dropped.
        return (fragment.getActivity() != null && fragment.isVisible())
                ? fragment.getActivity()
                : null;
    }
}
