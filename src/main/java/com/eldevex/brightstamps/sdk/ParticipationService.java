/*
 * Registers or looks up a loyalty participation, and fetches a medium by identifier, each as a
 * background task given to runTask against the shared StampsClient. fetchParticipation first POSTs
 * a new participation. If that fails with the code "medium_already_exists", it falls back to a GET
 * of the existing one. It records in the USER preferences whether this was a first registration.
 * fetchMedium is a single GET whose result goes to the listener. One instance is shared through
 * getInstance.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;

import com.eldevex.brightstamps.sdk.data.PreferencesStore;
import com.eldevex.brightstamps.sdk.data.adapter.ParticipationAdapter;
import com.eldevex.brightstamps.sdk.data.adapter.ParticipationRequestAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.Medium;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.data.model.domain.ParticipationRequest;
import com.eldevex.brightstamps.sdk.data.service.ParticipationSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.model.ValidatedJsonModel;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.transport.json.JsonResponseReader;

class ParticipationService extends AsyncProvider implements ParticipationSource {

    private static ParticipationService instance;

    final StampsClient api;
    private final Context context;

    /**
     * Get the unique instance of this object
     *
     * @param api {@link com.eldevex.brightstamps.sdk.StampsClient }
     * @return an instance of {@link ParticipationService} class
     */
    public static ParticipationService getInstance(final Context context, StampsClient api) {
        // Only the first call's context and api are kept; arguments passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new ParticipationService(context, api);
        }
        return instance;
    }

    private ParticipationService(final Context context, StampsClient api) {

        this.api = api;
        this.context = context;
    }

    /**
     * Registers a participation for the given identifier, or fetches the existing one
     * when the medium already exists.
     */
    @Override
    public void fetchParticipation(final String identifier,
                                    ResultListener<Participation, StampsNetworkException> listener) {

        runTask(new BackgroundTask<Participation>() {

            @Override
            public Participation call() {
                return executeRegister();
            }

            public Participation executeRegister() {
                Participation participation = null;

                // get the adapter to transform data from and to JSON
                ParticipationAdapter model = new ParticipationAdapter(Participation.class);
                ParticipationRequestAdapter requestModel = new ParticipationRequestAdapter(ParticipationRequest.class);

                // One reader serves both the POST response and the fallback GET response, since
                // both are parsed as a Participation.
                ResponseReader reader = new JsonResponseReader<>(model);
                RequestWriter writer = new JsonRequestWriter(requestModel, new ParticipationRequest(identifier));

                try {

                    RequestBuilder req = api.buildRequest();
                    req.setMethod(HttpMethod.POST)
                            .setPath("loyalties/stamps/programs/current/participations")
                            .setResponseReader(reader)
                            .setRequestWriter(writer);

                    participation = (Participation) api.execute(req);

                    // Reached only when the POST returned without throwing, so only a fresh
                    // registration is flagged true.
                    saveFirstRegistrationFlag(true);
                } catch (StampsNetworkException exception){

                    // the medium is already registered: fetch the existing participation
                    if(exception != null && exception.getCode() != null
                            && exception.getCode().contentEquals("medium_already_exists")){

                        // The flag is written before the lookup, so it stays false even if the GET
                        // below fails.
                        saveFirstRegistrationFlag(false);

                        RequestBuilder request = api.buildRequest();
                        // No request writer is set, so this lookup sends no body. An exception
                        // thrown here propagates out of the task to the listener.
                        request.setPath("loyalties/stamps/programs/current/participations/" + identifier)
                            .setResponseReader(reader);
                        participation = (Participation) api.execute(request);
                    } else {

                        throw exception;
                    }

                }
                // Every error path either reassigns participation or throws, so null here can only
                // come from execute itself returning null.
                return participation;

            }
        }, listener);
    }

    @Override
    public void fetchMedium(final String identifier,
            ResultListener<Medium, StampsNetworkException> listener) {

        runTask(new BackgroundTask<Medium>() {

            @Override
            public Medium call() {
                return executeFetch();
            }

            public Medium executeFetch() {
                ValidatedJsonModel<Medium> model;
                ResponseReader reader;

                // Medium is parsed with a plain ValidatedJsonModel rather than a dedicated
                // adapter. Unlike fetchParticipation, this call writes no preferences.
                model = new ValidatedJsonModel<>(Medium.class);
                reader = new JsonResponseReader<>(model);

                RequestBuilder request = api.buildRequest();
                request
                        .setMethod(HttpMethod.GET)
                        .setPath("loyalties/stamps/programs/current/identities/" + identifier)
                        .setResponseReader(reader);

                Medium medium = (Medium) api.execute(request);

                return medium;
            }
        }, listener);
    }

    /**
     * Stored under USER_FIRST_REGISTRATION: true after a successful POST, false when the medium
     * already existed.
     */
    private void saveFirstRegistrationFlag(boolean value){

        PreferencesStore.putBoolean(context, PreferencesStore.PreferenceFile.USER, "USER_FIRST_REGISTRATION", value);
    }
}
