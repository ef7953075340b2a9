/*
 * Builds a user agent string from the Android release, the host app's package name and version
 * name, and the device manufacturer and model.
 */
package com.eldevex.brightstamps.sdk.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class UserAgentProvider {

    public static String buildUserAgent(Context context) {
        String userAgent = "";
        String appName = "com.eldevex.brightstamps.sdk";
        String appVersion = "1.0";
        String androidVersion = Build.VERSION.RELEASE;
        String brandName = Build.MANUFACTURER;
        String modelName = Build.MODEL;

        // If the package lookup fails for any reason, the hard-coded package name and version stay
        // in place and nothing is thrown.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            appVersion = info.versionName;
            appName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            //Do nothing, use default values
        } catch (Exception e) {
            //Do nothing, use default values
        }

        // For example, release 13, package com.example.app at version 2.1, manufacturer BrandX and
        // model ModelY give Android/13 com.example.app/2.1 BrandX/ModelY.
        userAgent = "Android/" + androidVersion + " " + appName
                + "/" + appVersion + " " + brandName + "/" + modelName;

        return userAgent;
    }

}
