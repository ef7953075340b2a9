/*
 * Contract for sending analytics events with the outcome reported to a listener, plus flushing and
 * an enabled check.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.AnalyticsBI;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface AnalyticsSource {

    void sendAnalytics(AnalyticsBI.AnalyticType event, ResultListener<Void, StampsNetworkException> listener);

    void flush();

    boolean isEnabled();
}
