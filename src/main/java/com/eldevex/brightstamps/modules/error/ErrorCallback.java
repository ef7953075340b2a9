/*
 * Abstract hook that is handed a StampsNetworkException to handle.
 */
package com.eldevex.brightstamps.modules.error;

import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

public abstract class ErrorCallback {

    public abstract void handleError(StampsNetworkException error);
}
