package com.eldevex.brightstamps.modules.ui.component.error;

import android.app.FragmentManager;
import android.content.Context;

import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * a default error component, all fragments can use that react on the error type, show an error message and
 * a error icon. If fallback data for that kind of error available they won't react at all, because the fallback
 * data will take care of the error.
 *
 */
public class FallbackErrorComponent extends FragmentErrorComponent {
    /**
     * default error component, all fragments can use that react on the error type, show an error message and
     * a error icon. If fallback data for that kind of error available they won't react at all, because the fallback
     * data will take care of the error.
     */
    public FallbackErrorComponent(Context context, FragmentManager fragmentManager, int containerResId) {
        super(context, fragmentManager, containerResId);
    }

    /**
     * This is the opposite of FallbackDataErrorComponent: the error fragment shows only when no
     * fallback data exists. The exception must be non-null.
     */
    @Override
    public void handleError(StampsNetworkException exception) {

        // if NO fallback data exists, use default error handling, otherwise do nothing, because the
        // fallback data will take over
        if (exception.getFallbackData() == null) {
            super.handleError(exception);
        }
    }
}
