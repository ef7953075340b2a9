/*
 * Reads the web service host and scheme from string resources.
 */
package com.eldevex.brightstamps.application.network;

import android.content.Context;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.framework.transport.ClientConfig;

public class NetworkConfig {

    public static String getBaseServer(Context context){
        return context.getResources().getString(R.string.webservice_base_server);
    }

    public static ClientConfig getProtocol(Context context){
        final String scheme = context.getResources().getString(R.string.webservice_scheme);
        // Only the exact lowercase "https" selects HTTPS_PRIVATE; any other value, such as "HTTPS"
        // or "http", falls back to HTTP_PUBLIC.
        if("https".equals(scheme)){
            return ClientConfig.HTTPS_PRIVATE;
        }
        return ClientConfig.HTTP_PUBLIC;

    }

}
