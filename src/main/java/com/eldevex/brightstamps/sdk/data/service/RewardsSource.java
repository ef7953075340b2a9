/*
 * Contract for fetching a RewardsList, with the result or a StampsNetworkException reported to a
 * listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.RewardsList;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface RewardsSource {

    void fetchRewards(ResultListener<RewardsList, StampsNetworkException> listener);
}
