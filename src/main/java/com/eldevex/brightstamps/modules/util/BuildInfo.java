package com.eldevex.brightstamps.modules.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.eldevex.framework.log.Logger;

/**
 * Build information of the installed app
 */
public class BuildInfo {

    private static final String TAG = BuildInfo.class.getSimpleName();

    /**
     * @return the version code of the app, as the manifest declares it
     */
    public static int getBuildNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getBuildNumber - " + e.getMessage());
            return 1;
        }
    }
}
