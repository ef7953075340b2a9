/*
 * Intercepts invalid or expired token errors. It signs the user out of the SDK and opens the
 * authentication screen for a result. Every other error goes to the fragment-based handling of the
 * parent class.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.eldevex.brightstamps.modules.ui.activity.gifting.AuthenticationActivity;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * Error component that launches the authentication activity on an invalid or expired token.
 *
 */
public class AuthErrorComponent extends FragmentErrorComponent {

    /**
     * Reference to the activity to be able to start other activities.
     */
    private final Activity activity;

    public AuthErrorComponent(Activity activity, FragmentManager fragmentManager, int containerResId) {
        super(activity, fragmentManager, containerResId);
        this.activity = activity;
    }

    @Override
    public void handleError(StampsNetworkException exception) {
        if (exception != null && exception.getCode() != null) {
            switch (exception.getCode()) {
                case "invalid_token":
                case "expired_token":
                    // The SDK session is cleared before the authentication screen opens, so the
                    // new login starts from a de-authenticated state.
                    StampsSdk.getInstance().deAuthenticate();
                    Intent intent = new Intent(activity, AuthenticationActivity.class);
                    // Request code 1002 identifies this launch when the result comes back to the
                    // activity.
                    activity.startActivityForResult(intent, 1002);
                    // Removes an error fragment left from an earlier error; the return then skips
                    // the parent, so no new error fragment is added.
                    dismissErrorFragment();
                    return;
            }
        }

        super.handleError(exception);
    }
}
