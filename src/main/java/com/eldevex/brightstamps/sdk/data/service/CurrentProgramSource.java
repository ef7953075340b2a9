/*
 * Contract for fetching the CurrentProgram, with the result or a StampsNetworkException reported
 * to a listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.CurrentProgram;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface CurrentProgramSource {

    void fetchCurrentProgram(ResultListener<CurrentProgram, StampsNetworkException> listener);
}
