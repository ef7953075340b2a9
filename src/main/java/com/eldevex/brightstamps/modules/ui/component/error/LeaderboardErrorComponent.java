/*
 * Shows a leaderboard-specific empty message and icon when the server reports content_not_found.
 * Any other error, or a null code, takes FragmentErrorComponent's path instead. That path removes
 * the previous error fragment and adds one chosen by ErrorResources.
 */
package com.eldevex.brightstamps.modules.ui.component.error;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.fragment.error.ErrorFragment;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * error handler that shows a leaderboard specific message when no content is found.
 *
 */
public class LeaderboardErrorComponent extends FragmentErrorComponent {
    public LeaderboardErrorComponent(Context context, FragmentManager fragmentManager, int containerResId) {
        super(context, fragmentManager, containerResId);
    }

    @Override
    public void handleError(StampsNetworkException exception) {
        if (exception != null && exception.getCode() != null) {
            switch (exception.getCode()) {
                case "content_not_found":
                    // Stored in the inherited field so a later dismissErrorFragment can remove
                    // this fragment too.
                    errorFragment = ErrorFragment.newInstance(R.string.leaderboard_error_empty, R.drawable.general_error_leaderboard);
                    errorFragment.setListener(listener);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Same container and ERROR_FRAGMENT tag as the parent path, so both kinds of
                    // error fragment appear in the same place.
                    transaction.add(containerId, errorFragment, "ERROR_FRAGMENT");
                    transaction.commit();
                    return;
            }
        }

        super.handleError(exception);
    }
}
