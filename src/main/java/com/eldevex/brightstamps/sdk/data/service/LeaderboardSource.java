/*
 * Contract for fetching LeaderboardData, with the result or a StampsNetworkException reported to a
 * listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.LeaderboardData;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface LeaderboardSource {

    void fetchLeaderboard(ResultListener<LeaderboardData, StampsNetworkException> listener);
}
