/*
 * Fetches leaderboard data for the current Stamps program on a background task. fetchLeaderboard
 * builds a request for the leaderboard path carrying the stored session token, parses the reply
 * with a generic Gson adapter into LeaderboardData, and passes the task to the inherited runTask
 * with a wrapping listener. That wrapper forwards success and failure to the caller's callback and
 * drops them when the callback is null. Unlike the gifting and cache classes, each create call
 * returns a new instance rather than a shared one.
 */
package com.eldevex.brightstamps.sdk;

import com.eldevex.brightstamps.sdk.data.adapter.BaseGsonAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.LeaderboardData;
import com.eldevex.brightstamps.sdk.data.service.LeaderboardSource;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.json.JsonResponseReader;

public class LeaderboardRepository extends AsyncProvider implements LeaderboardSource {

    // Sample leaderboard response JSON
    String sampleLeaderboardJson = "{\"lifeTime\":{\"totalCollectedStamps\":0,\"percentageRank\":60,\"programPeriodDescription\":\"lifetime\",\"startDate\":\"1900-01-31\",\"endDate\":\"2999-12-31\"},\"actionWeeks\":[{\"startDate\":\"2017-05-01\",\"endDate\":\"2017-05-07\",\"programPeriodDescription\":\"AW00\",\"totalCollectedStamps\":0,\"percentageRank\":40},{\"startDate\":\"2017-05-08\",\"endDate\":\"2017-05-14\",\"programPeriodDescription\":\"AW01\",\"totalCollectedStamps\":0,\"percentageRank\":20},{\"startDate\":\"2017-05-15\",\"endDate\":\"2017-05-21\",\"programPeriodDescription\":\"AW02\",\"totalCollectedStamps\":0,\"percentageRank\":20},{\"startDate\":\"2017-05-22\",\"endDate\":\"2017-05-28\",\"programPeriodDescription\":\"AW03\",\"totalCollectedStamps\":0,\"percentageRank\":20},{\"startDate\":\"2017-05-29\",\"endDate\":\"2017-06-04\",\"programPeriodDescription\":\"AW04\",\"totalCollectedStamps\":0,\"percentageRank\":40},{\"startDate\":\"2017-06-05\",\"endDate\":\"2017-06-11\",\"programPeriodDescription\":\"AW05\",\"totalCollectedStamps\":0,\"percentageRank\":20},{\"startDate\":\"2017-06-12\",\"endDate\":\"2017-06-18\",\"programPeriodDescription\":\"AW06\",\"totalCollectedStamps\":0,\"percentageRank\":20},{\"startDate\":\"2017-06-19\",\"endDate\":\"2017-06-25\",\"programPeriodDescription\":\"AW07\",\"totalCollectedStamps\":0,\"percentageRank\":30},{\"startDate\":\"2017-06-26\",\"endDate\":\"2017-07-02\",\"programPeriodDescription\":\"AW08\",\"totalCollectedStamps\":0,\"percentageRank\":10},{\"startDate\":\"2017-07-03\",\"endDate\":\"2017-07-09\",\"programPeriodDescription\":\"AW09\",\"totalCollectedStamps\":0,\"percentageRank\":10},{\"startDate\":\"2017-07-10\",\"endDate\":\"2017-07-16\",\"programPeriodDescription\":\"AW10\",\"totalCollectedStamps\":0,\"percentageRank\":30},{\"startDate\":\"2017-07-17\",\"endDate\":\"2017-07-23\",\"programPeriodDescription\":\"AW11\",\"totalCollectedStamps\":0,\"percentageRank\":10},{\"startDate\":\"2017-07-24\",\"endDate\":\"2017-07-30\",\"programPeriodDescription\":\"AW12\",\"totalCollectedStamps\":0,\"percentageRank\":10},{\"startDate\":\"2017-07-31\",\"endDate\":\"2017-08-06\",\"programPeriodDescription\":\"AW13\",\"totalCollectedStamps\":0,\"percentageRank\":10},{\"startDate\":\"2017-08-07\",\"endDate\":\"2017-08-13\",\"programPeriodDescription\":\"AW14\",\"totalCollectedStamps\":0,\"percentageRank\":10},{\"startDate\":\"2017-08-14\",\"endDate\":\"2017-08-20\",\"programPeriodDescription\":\"AW15\",\"totalCollectedStamps\":0,\"percentageRank\":10}]}";

    private StampsClient client;
    /**
     * Kept for the instance's lifetime; the session token is read from it each time a fetch task
     * runs, not at construction.
     */
    private SessionStore authStore;

    public LeaderboardRepository(StampsClient client, SessionStore authStore) {
        this.client = client;
        this.authStore = authStore;
    }

    /**
     * Static factory typed to the LeaderboardSource interface; it builds a new repository on every
     * call, so no state is shared between instances.
     */
    public static LeaderboardSource create(StampsClient client, SessionStore authStore){
        return new LeaderboardRepository(client, authStore);
    }

    /**
     * The callback parameter is final because the anonymous listener below captures it.
     */
    @Override
    public void fetchLeaderboard(final ResultListener<LeaderboardData, StampsNetworkException> callback) {
        // The request is created inside call(), so building it and reading the session token
        // happen only when the task runs.
        BackgroundTask<LeaderboardData> task = new BackgroundTask<LeaderboardData>() {

            @Override
            public LeaderboardData call() {

                BaseGsonAdapter<LeaderboardData> jsonParser = new BaseGsonAdapter<>(LeaderboardData.class);
                JsonResponseReader<LeaderboardData> pReader = new JsonResponseReader<>(jsonParser);
                // build request
                RequestBuilder<LeaderboardData, StampsNetworkException> sRequest = client.buildRequest();
                sRequest.setPath("/loyalties/stamps/programs/current/leaderboard")
                        .addHeader("bright-loyalty-id", authStore.getSessionToken())
                        .setResponseReader(pReader);

                // Plain execute is used on every run; the authentication flag checked by the
                // gifting calls is not consulted here.
                return client.execute(sRequest);
            }

        };
        // Wraps the caller's callback so a null callback is allowed: both results are routed
        // through private helpers that check for null before forwarding.
        ResultListener<LeaderboardData, StampsNetworkException> observingCallback = new ResultListener<LeaderboardData, StampsNetworkException>() {
            @Override
            public void onTaskFailed(StampsNetworkException e) {
                deliverFailure(e);
            }

            @Override
            public void onTaskSuccess(LeaderboardData data) {
                deliverSuccess(data);
            }

            private void deliverSuccess(LeaderboardData data) {
                if(callback != null)
                    callback.onTaskSuccess(data);
            }

            private void deliverFailure(StampsNetworkException exception) {
                if(callback != null)
                    callback.onTaskFailed(exception);
            }
        };
        // The wrapper, not the raw callback, is handed to runTask, so the null checks apply to
        // whatever result runTask reports.
        runTask(task, observingCallback);
    }
}
