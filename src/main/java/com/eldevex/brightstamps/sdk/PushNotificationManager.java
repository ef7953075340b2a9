/*
 * Builds push-registration records, keeps them in two persistent queues split by push type, and
 * sends them one at a time to the devices endpoint. sendPushAction fills a PushDataBuilder from
 * new or previously saved data with the device id, session token and current enabled flag. It
 * queues the record, plus an opt-in or opt-out record after a registration, and then calls
 * drainQueue. drainQueue removes each item before sending it through registerWithServer and
 * re-queues it on failure, so unsent records stay persisted. A successful send saves that record
 * as the current subscription, which getPushData and isPushEnabled read back.
 */
package com.eldevex.brightstamps.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eldevex.brightstamps.sdk.data.PersistenceObjectQueue;
import com.eldevex.brightstamps.sdk.data.PreferencesStore;
import com.eldevex.brightstamps.sdk.data.model.domain.PushActionType;
import com.eldevex.brightstamps.sdk.data.model.domain.PushData;
import com.eldevex.brightstamps.sdk.data.model.domain.PushDataBuilder;
import com.eldevex.brightstamps.sdk.data.model.domain.baidu.BaiduPushData;
import com.eldevex.brightstamps.sdk.data.model.domain.gcm.GcmPushData;
import com.eldevex.brightstamps.sdk.data.service.PushSource;
import com.eldevex.brightstamps.sdk.data.service.SessionStore;
import com.eldevex.brightstamps.sdk.listener.ResponseListener;
import com.eldevex.brightstamps.sdk.network.error.ErrorType;
import com.eldevex.brightstamps.sdk.network.error.StampsErrorAdapter;
import com.eldevex.brightstamps.sdk.network.error.StampsErrorMessage;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.libraries.util.DeviceIdUtil;
import com.eldevex.framework.async.listener.ResultListener;
import com.eldevex.framework.async.base.AsyncProvider;
import com.eldevex.framework.async.task.BackgroundTask;
import com.eldevex.framework.model.ValidatedJsonModel;
import com.eldevex.framework.log.Logger;
import com.eldevex.framework.transport.HttpMethod;
import com.eldevex.framework.transport.RequestBuilder;
import com.eldevex.framework.transport.json.JsonRequestWriter;

/**
 * Push Notifications allow the app to receive push messages
 * from the remote server.
 * To receive push messages, a registration with the push notification service
 * at the remote server must be performed.
 */
 class PushNotificationManager extends AsyncProvider implements PushSource {

    private static PushNotificationManager instance;

    private static final String logTag = PushNotificationManager.class.getName();

    private final Context context;
    private final SessionStore identityStore;
    private final StampsClient api;

    /**
     * Backed by preferences under the given keys. Records of type "android" go here, and records
     * of type "baidu" go to baiduQueue.
     */
    private PersistenceObjectQueue<GcmPushData> gcmQueue;
    private PersistenceObjectQueue<BaiduPushData> baiduQueue;

    public static PushNotificationManager getInstance(Context context, StampsClient api,
                                                      SessionStore identityStore) {
        // The first call's arguments are kept; arguments passed on later calls are ignored.
        if (instance == null) {
            instance = new PushNotificationManager(context, api, identityStore);
        }
        return instance;
    }

    private PushNotificationManager(Context context, StampsClient api ,SessionStore identityStore) {
        this.context = context;
        this.identityStore = identityStore;
        this.api = api;

        gcmQueue = new PersistenceObjectQueue<>(context,GcmPushData.class,"PREFS_KEY_PUSH_NOTIFICATION_QUEUE");
        baiduQueue = new PersistenceObjectQueue<>(context,BaiduPushData.class,"PREFS_KEY_PUSH_NOTIFICATION_QUEUE_BAIDU");
    }

    /**
     * Records with a null type, or a type other than "android" or "baidu", are dropped without
     * notice. The casts assume an "android" record is a GcmPushData and a "baidu" record is a
     * BaiduPushData; any other pairing throws ClassCastException.
     */
    private void enqueue(PushData data){
        if (data != null && data.getType() != null) {
            if ("android".equals(data.getType())) {
                gcmQueue.add((GcmPushData) data);
            } else if ("baidu".equals(data.getType())) {
                baiduQueue.add((BaiduPushData) data);
            }
        }
    }

    /**
     * Queues the given action (on registration also an opt-in or opt-out action)
     * and then sends all queued actions.
     */
    @Override
    public void sendPushAction(PushActionType action,PushData newPushData,ResponseListener<Void> listener){

        // The enabled flag is read once. It goes into the record and also decides between opt-in
        // and opt-out below.
        final boolean status = isPushEnabled();
        PushDataBuilder builder;
        if (newPushData != null) {
            builder = new PushDataBuilder(newPushData);
        } else {
            // no new data: reuse the last stored push data, if there is any
            if (getPushData() == null){

            if (listener != null){
                StampsErrorMessage error = new StampsErrorMessage("error_network_server_error_other",
                    "No contact with UES server",
                    ErrorType.SERVER);
                listener.onFailure(new StampsNetworkException(error), null);
            }
            drainQueue(null);
            return;
            }
            builder = new PushDataBuilder(getPushData());
        }
        // These four fields always override whatever the source data carried. The identity comes
        // from the current session token.
        builder.setDeviceId(DeviceIdUtil.getDeviceId(context))
                .setAction(action)
                .setIdentityId(identityStore.getSessionToken())
                .setStatus(status);

        final PushData pushData = builder.createPushData();
        Logger.info(logTag, "sendPushNotificationsEvent - addToQueue "+pushData);
        enqueue(pushData);

        // A registration is followed in the queue by a copy of it whose action is OPTIN when push
        // is enabled and OPTOUT otherwise. For example, with status false the queue receives
        // REGISTRATION and then OPTOUT.
        if (pushData.getAction() == PushActionType.REGISTRATION) {
            PushDataBuilder optBuilder = new PushDataBuilder(pushData);
            PushData optData = null;
            if (status) {
                optBuilder.setAction(PushActionType.OPTIN);
                optData = optBuilder.createPushData();
            } else {
                optBuilder.setAction(PushActionType.OPTOUT);
                optData = optBuilder.createPushData();
            }
            if (optData != null) {
                Logger.info(logTag, "sendPushNotificationsEvent - addToQueue "+optData);
                enqueue(optData);
            }
        }

        // The listener is told the outcome of the last item sent in the drain, which is not
        // necessarily this action's own record.
        drainQueue(listener);
    }


    /**
     * Delegates to drainQueue with no listener, so pending records are sent and any that fail are
     * re-queued without notice.
     */
    @Override
    public void clearPushData() {
        drainQueue(null);
    }


    public void drainQueue(final ResponseListener<Void> listener) {

        // Returns at once when both queues are empty, so in that case the listener is never
        // called.
        if (gcmQueue.isEmpty() && baiduQueue.isEmpty()) return;

        PersistenceObjectQueue<? extends PushData> queue = null;
        // gcmQueue is processed first; the recursive call at the end then handles baiduQueue.
        if (!gcmQueue.isEmpty()) queue = gcmQueue;
        else queue = baiduQueue;
        // Works from a snapshot array, so items can be removed from the live queue during the
        // loop.
        Object[] queuedData = queue.toArray();
        for (int i = 0; i < queuedData.length; i++) {
            // Only the final item of the last queue to be sent reports to listener. The last gcm
            // item counts only if baiduQueue is empty; otherwise the last baidu item does. For
            // example, two gcm items and one baidu item give true only for the baidu item.
            final boolean lastItem = i == (queuedData.length-1) && (queue == baiduQueue || baiduQueue.isEmpty());
            final PushData pushData = (PushData) queuedData[i];
            // The item is removed before the send. If the send fails, onRemoveFailed puts it back
            // for a later drain.
            queue.remove(pushData);
            registerWithServer(pushData,new ResultListener<Void, StampsNetworkException>() {

                    @Override
                    public void onTaskSuccess(Void result) {
                        onRemoved(result);
                    }

                    public void onRemoved(Void result){
                        Logger.info(logTag, "Removed UES event "+pushData.getAction());
                        if (lastItem && listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onTaskFailed(StampsNetworkException error) {
                        onRemoveFailed(error);
                    }

                    public void onRemoveFailed(StampsNetworkException error){
                        Logger.info(logTag, "Removed UES event "+pushData.getAction());
                        // Appended to the tail of its queue. This drain does not resend it,
                        // because it iterates over the snapshot.
                        enqueue(pushData);
                        if (lastItem && listener != null) {
                            listener.onFailure(error, null);
                        }
                    }
                });
        }
        // the Baidu queue is drained after the GCM one
        if (queue == gcmQueue) drainQueue(listener);
    }

    private void registerWithServer(final PushData pushData, ResultListener<Void, StampsNetworkException> callerListener) {
        // Participation state is captured when the send starts, and is saved as LAST_LOGIN_STATE
        // only if the send succeeds.
        final boolean status = identityStore.isParticipating();

        ResultListener<Void, StampsNetworkException> listener = new ResultListener<Void, StampsNetworkException>() {

            @Override
            public void onTaskSuccess(Void result) {
                onRegistered(result);
            }

            public void onRegistered(Void result){
                Logger.debug(logTag, "Success while registering on app server!! [" + pushData.toString() + ", " +
                        pushData.getAction() + "]");
                // The subscription is saved before the caller is notified, so getPushData already
                // returns this record when success is reported.
                saveSubscription(pushData);
                PreferencesStore.putBoolean(context, PreferencesStore.PreferenceFile.USER, "LAST_LOGIN_STATE", status);
                if (callerListener != null) {
                    callerListener.onTaskSuccess(result);
                }
            }

            @Override
            public void onTaskFailed(StampsNetworkException error) {
                onRegisterFailed(error);
            }

            public void onRegisterFailed(StampsNetworkException error) {
                Logger.debug(logTag, "Error while registering on app server!! [" + pushData.toString() + ", " +
                        pushData.getAction() + "]" + " -> " + error.getMessage());
                if (callerListener != null) {
                    callerListener.onTaskFailed(error);
                }
            }
        };
        this.registerOnAppServer(pushData, listener);
    }

    /**
     * The type is stored apart from the JSON so getPushData knows which concrete class to
     * deserialize into. The status goes to the APP file, where isPushEnabled reads it.
     */
    private void saveSubscription(PushData pushData) {
        Gson gson = new Gson();
        String notification = gson.toJson(pushData, pushData.getClass());

        PreferencesStore.putString(context, PreferencesStore.PreferenceFile.USER, "NOTIFICATION_TYPE", pushData.getType());
        PreferencesStore.putString(context, PreferencesStore.PreferenceFile.USER, "NOTIFICATION_DATA", notification);
        PreferencesStore.putBoolean(context, PreferencesStore.PreferenceFile.APP, "PREFS_KEY_PUSH_NOTIFICATION_STATUS",
                pushData.getStatus());
    }

    @Override
    public PushData getPushData() {
        Gson gson = new Gson();
        PushData result = null;
        String type = PreferencesStore.getString(context, PreferencesStore.PreferenceFile.USER, "NOTIFICATION_TYPE", "");
        String json = PreferencesStore.getString(context, PreferencesStore.PreferenceFile.USER, "NOTIFICATION_DATA", "");
        // Both the type and the JSON must be non-empty. An unknown type yields null, just as a
        // missing one does.
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(type)) {
            switch (type) {
                case "android":
                    result = gson.fromJson(json,
                            GcmPushData.class);
                    break;

                case "baidu":
                    result = gson.fromJson(json,
                            BaiduPushData.class);
                    break;

                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public boolean isPushEnabled() {
        // Defaults to true before any subscription has been saved.
        return PreferencesStore.getBoolean(context, PreferencesStore.PreferenceFile.APP, "PREFS_KEY_PUSH_NOTIFICATION_STATUS", true);
    }

    private void registerOnAppServer(final PushData pushData, ResultListener<Void, StampsNetworkException> listener) {

        runTask(new BackgroundTask<Void>() {

            @Override
            public Void call() {
                return execute();
            }
            private Void execute(){
                // A null or empty identity id falls back to the segment "stamps", giving
                // "/loyalties/stamps/programs/current/devices". Otherwise the id itself becomes
                // that path segment.
                String identityId = TextUtils.isEmpty(pushData.getIdentityId()) ?
                        "stamps" : pushData.getIdentityId();

                RequestBuilder req = api.buildRequest();
                req.setMethod(HttpMethod.POST)
                        .setPath(String.format("/loyalties/%1$s/programs/%2$s/devices",
                                identityId, "current"))
                        .setRequestWriter(new JsonRequestWriter(new ValidatedJsonModel<>(pushData.getClass()), pushData))
                        .setErrorAdapter(new StampsErrorAdapter(context));

                // No response reader is set and the return value is discarded, so success means
                // only that execute returned without throwing.
                api.execute(req);

                return null;
            }
        }, listener);
    }
}
