/*
 * Records analytics events and posts them to the loyalty service. Each event carries the device
 * id, locale, OS release, app version and an optional session token. sendAnalytics appends the new
 * event to a persistent queue and then drains the whole queue; flush drains it without a caller
 * listener. Draining removes each queued event before its own background POST and puts it back if
 * that POST fails, so undelivered events stay queued for a later flush. isEnabled only inspects
 * the queue for a pending device-registration event, and one instance is shared through
 * getInstance.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.eldevex.brightstamps.sdk.data.PersistenceObjectQueue;
import com.eldevex.brightstamps.sdk.data.model.domain.AnalyticsBI;
import com.eldevex.brightstamps.sdk.data.service.AnalyticsSource;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.libraries.util.DeviceIdUtil;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.json.JsonRequestWriter;
import com.eldevex.framework.log.Logger;
import com.eldevex.framework.model.ValidatedJsonModel;

import java.util.Collection;
import java.util.List;

/**
 * Sends analytics events, keeping events that could not be delivered in a persistent queue.
 */
class AnalyticsReporter extends AsyncProvider implements AnalyticsSource {

    private static final String LOG_TAG = AnalyticsReporter.class.getName();

    /**
     * Process-wide instance. Only the arguments of the first getInstance call are used; later
     * calls return this object unchanged.
     */
    private static AnalyticsReporter instance;
    private final StampsClient client;
    private final Context context;

    /**
     * Events waiting to be delivered, kept by PersistenceObjectQueue under the name
     * PREFS_ANALYTICS_BI_QUEUE. Every send path reads from and writes back to it.
     */
    private PersistenceObjectQueue<AnalyticsBI> queue;

    private final com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider;

    public static AnalyticsReporter getInstance(Context context, StampsClient client,
                                                com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider) {

        if (instance == null) {
            // The application context is stored so the long-lived singleton does not hold a
            // shorter-lived context such as an Activity.
            instance = new AnalyticsReporter(context.getApplicationContext(), client,
                    loyaltyIdProvider);
        }
        return instance;
    }

    private AnalyticsReporter(Context context, StampsClient client,
                              com.eldevex.brightstamps.sdk.data.service.SessionStore loyaltyIdProvider) {
        this.context = context;
        this.client = client;
        this.loyaltyIdProvider = loyaltyIdProvider;

        queue = new PersistenceObjectQueue<AnalyticsBI>(context, AnalyticsBI.class, "PREFS_ANALYTICS_BI_QUEUE");


    }

    @Override
    public void sendAnalytics(AnalyticsBI.AnalyticType type,
                              final ResultListener<Void, StampsNetworkException> responseListener) {

        // send an analytics event to the Brightstamps Service

        final AnalyticsBI eventToSend = createEvent(type);

        // The event is queued before it is sent. If the POST fails it is re-added, so it goes out
        // again on the next sendAnalytics or flush.
        queue.add(eventToSend);

        sendQueued(responseListener);
    }


    @Override
    public void flush() {
        // send queued events to service
        sendQueued(null);
    }

    private void sendQueued(final ResultListener<Void, StampsNetworkException> responseListener) {
        // send queued events to service
        if (!queue.isEmpty()) {

            // Iterates a snapshot array, so removals here and re-adds from failure callbacks do
            // not disturb this loop.
            final Object[] objects = queue.toArray();
            for (int i = 0; i < objects.length; i++) {
                final boolean finished;
                // Only the callbacks of the last array element forward to the caller's listener.
                // With three queued events, three POSTs run and the caller hears only the outcome
                // of the third.
                if (i == objects.length - 1) {
                    finished = true;
                } else {
                    finished = false;
                }
                final AnalyticsBI event = (AnalyticsBI) objects[i];
                // Removed before sending. A failed send re-adds it in onTaskFailed, and a
                // successful one leaves it out for good.
                queue.remove(event);

                ResultListener<Void, StampsNetworkException> internalListener =
                        new ResultListener<Void, StampsNetworkException>() {

                    @Override
                    public void onTaskFailed(StampsNetworkException e) {

                        Logger.info(LOG_TAG, "BI event in queue: " + event.getAnalyticType());
                        queue.add(event);
                        if (finished && responseListener != null) {
                            responseListener.onTaskFailed(e);
                        }
                    }

                    @Override
                    public void onTaskSuccess(Void aVoid) {
                        Logger.info(LOG_TAG, "Removed BI event " + event.getAnalyticType());
                        if (finished && responseListener != null) {
                            responseListener.onTaskSuccess(aVoid);
                        }
                    }
                };

                send(event, internalListener);
            }
        }

    }

    @Override
    public boolean isEnabled() {
        // true while a device registration event is queued

        Collection<AnalyticsBI> items = queue.getItems();
        for (AnalyticsBI item : items) {
            // The stored type is compared with the enum constant's string form. A null type is
            // skipped rather than causing a failure.
            if (item.getAnalyticType() != null &&
                    item.getAnalyticType().equals(AnalyticsBI.AnalyticType.DEVICE_REGISTRATION.toString())) {
                return true;
            }
        }
        return false;
    }

    private void send(final AnalyticsBI object,
                      final ResultListener<Void, StampsNetworkException> responseListener) {

        runTask(new BackgroundTask<Void>() {
            @Override
            public Void call() {
                // Each event is a separate POST with a JSON body. No response reader is set and
                // the task returns null, because only the success or failure of the call drives
                // the queue.
                RequestBuilder<Void, StampsNetworkException> request = client.buildRequest();
                request
                        .setMethod(HttpMethod.POST)
                        .setPath("loyalties/stamps/programs/current/analytics")
                        .setRequestWriter(new JsonRequestWriter<AnalyticsBI>
                                (new ValidatedJsonModel<AnalyticsBI>(AnalyticsBI.class), object));

                client.execute(request);
                return null;
            }
        }, responseListener);
    }

    private AnalyticsBI createEvent(AnalyticsBI.AnalyticType type) {

        String loyaltyId = null;

        // The session token doubles as the loyalty id. It stays null when there is no session
        // store or no token.
        if (loyaltyIdProvider != null &&
                loyaltyIdProvider.getSessionToken() != null) {
            loyaltyId = loyaltyIdProvider.getSessionToken();
        }

        String locale = client.getAcceptLanguage();

        // Used when the package lookup throws NameNotFoundException.
        String appVersion = "1.0";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        AnalyticsBI eventToSend = new AnalyticsBI(DeviceIdUtil.getDeviceId(context), locale,
                Build.VERSION.RELEASE, appVersion, type);

        // A null or empty id leaves the event without a loyalty id.
        if (!TextUtils.isEmpty(loyaltyId)) {
            eventToSend.setLoyaltyId(loyaltyId);
        }
        return eventToSend;
    }

}
