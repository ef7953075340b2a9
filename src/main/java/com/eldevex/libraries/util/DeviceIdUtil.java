package com.eldevex.libraries.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

/**
 * Device id lookup and uuid generation.
 *
 */
public class DeviceIdUtil {
    /**
     * Returns a name-based (MD5, type 3) UUID of the first usable source: ANDROID_ID, then the
     * IMEI, then the installation id. The same source always gives the same UUID.
     */
    public static String getDeviceId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID); 
        // next check for duplicate device id
        if (android_id == null || android_id.equals("") || android_id.equals("9774d56d682e549c")) {
            // buggy devices produce same android id. Use imei
            TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
            String imei = telephonyManager.getDeviceId();
            // if we are running on a buggy device, generate the device ID from a
            // random UUID instead of imei, meid or esn
            if (imei == null || imei.equals("")) {
                Log.d("DeviceIdUtil", "Device affected by duplicate " +
                    "device id bug, and has no IMEI/MEID/ESN. Using installation id");
                return UUID.nameUUIDFromBytes(InstallationId.getInstallationId(context).getBytes()).toString();
            }
            Log.d("DeviceIdUtil", "Using device id");
            // Hashing the IMEI means the raw number is never handed out. getBytes uses the
            // platform's default charset.
            return UUID.nameUUIDFromBytes(imei.getBytes()).toString();
        }
        Log.d("DeviceIdUtil", "Using Android_id");
        return UUID.nameUUIDFromBytes(android_id.getBytes()).toString();
    }
}
