/*
 * Turns system connectivity broadcasts into app-local ACTION_NETWORK_CONNECTED or
 * ACTION_NETWORK_DISCONNECTED intents sent through LocalBroadcastManager.
 */
package com.eldevex.brightstamps.application.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.eldevex.framework.log.Logger;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkStateReceiver.class.getCanonicalName();
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.debug(TAG, "onReceive() called with: " + "intent = [" + intent + "]");
        // Intents without extras are dropped before the network is checked, so even a connected
        // state sends nothing for them.
        if(intent == null || intent.getExtras() == null){
            Logger.debug(TAG, "onReceive() not valid intent");
            return;
        }

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        // The active network decides first: CONNECTED wins regardless of the extras. Otherwise
        // disconnected is sent only when EXTRA_NO_CONNECTIVITY is true; a non-connected state
        // without that flag, e.g. CONNECTING, sends nothing.
        if(ni != null && ni.getState()== NetworkInfo.State.CONNECTED){
            Logger.debug(TAG, "connected");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_NETWORK_CONNECTED"));
        } else if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)){
            Logger.debug(TAG, "disconnected");
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_NETWORK_DISCONNECTED"));
        }

    }

}
