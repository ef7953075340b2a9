/*
 * Starts Baidu push registration and reports its result to a PushRegistrarListener. register
 * subscribes a one-shot local receiver for the two actions that BaiduPushReceiver.onBind
 * broadcasts, then calls PushManager.startWork with the API key string resource. The bind result
 * later arrives as one of those intents and is turned into a BaiduPushData or an Exception.
 */
package com.eldevex.brightstamps.baidu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.android.pushservice.PushManager;
import com.eldevex.brightstamps.pushcore.PushRegistrar;
import com.eldevex.brightstamps.pushcore.PushRegistrarListener;
import com.eldevex.brightstamps.sdk.data.model.domain.baidu.BaiduPushData;

public class BaiduPushRegistrar implements PushRegistrar {
    /**
     * These action and extra keys are shared with BaiduPushReceiver, and both sides must use the
     * same strings over LocalBroadcastManager.
     */
    public final static String ACTION_REGISTRATION_SUCCESS = "ACTION_REGISTRATION_SUCCESS";
    public final static String EXTRA_USER_ID = "EXTRA_USER_ID";
    public final static String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";

    public final static String ACTION_REGISTRATION_ERROR = "ACTION_REGISTRATION_ERROR";
    public final static String EXTRA_ERROR_ID = "EXTRA_ERROR_ID";

    @Override
    public boolean checkStatus(final Context context) {
        // Returns true for any context.
        return true;
    }

    @Override
    public void register(final Context context, final PushRegistrarListener listener) {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The receiver removes itself on the first result, so each register call yields at
                // most one listener callback. Calling register twice leaves two receivers, and
                // both answer the next bind result.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                if (intent != null && intent.getAction() != null) {
                    switch (intent.getAction()) {
                        case ACTION_REGISTRATION_SUCCESS: {
                            final String userId = intent.getStringExtra(EXTRA_USER_ID);
                            final String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
                            final BaiduPushData pushData = new BaiduPushData(userId, channelId);

                            listener.onRegistrationSuccess(pushData);
                            break;
                        }
                        case ACTION_REGISTRATION_ERROR: {
                            final String errorId = intent.getStringExtra(EXTRA_ERROR_ID);
                            // The Exception message is the Baidu error code from onBind, in string
                            // form.
                            final Exception exception = new Exception(errorId);

                            listener.onRegistrationFailed(exception);
                            break;
                        }
                    }
                }
            }
        };


        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REGISTRATION_SUCCESS);
        filter.addAction(ACTION_REGISTRATION_ERROR);
        // The receiver is registered before startWork so that a bind result delivered quickly is
        // not missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        PushManager.startWork(context,
                0,
                context.getString(BaiduResourceIds.StringResourceIds.baidu_api_key));
    }

    @Override
    public void unregister() {
        // TODO implement unregister
    }
}
