/*
 * Adds nothing to StampsErrorAdapter; it only passes the context to the parent constructor.
 */
package com.eldevex.brightstamps.application.network.error;

import android.content.Context;

import com.eldevex.brightstamps.sdk.network.error.StampsErrorAdapter;

public class AppErrorAdapter extends StampsErrorAdapter {

    public AppErrorAdapter(Context context) {
        super(context);
    }

}
