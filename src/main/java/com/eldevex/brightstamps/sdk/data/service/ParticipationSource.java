/*
 * Contract for looking up a Participation by medium and a Medium by identifier, each reported to
 * its own listener.
 */
package com.eldevex.brightstamps.sdk.data.service;

import com.eldevex.brightstamps.sdk.data.model.domain.Medium;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;

public interface ParticipationSource {

    void fetchParticipation(String medium, ResultListener<Participation, StampsNetworkException> listener);

    void fetchMedium(String identifier, ResultListener<Medium, StampsNetworkException> listener);
}
