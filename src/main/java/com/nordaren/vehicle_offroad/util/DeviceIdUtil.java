/*
 * Returns a device identifier, reading it from the app preferences first and otherwise taking
 * ANDROID_ID from the system settings and caching it. A separate check reports whether the
 * device's automatic time setting is switched on.
 */
package com.nordaren.vehicle_offroad.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.nordaren.vehicle_offroad.data.Constants;

public class DeviceIdUtil {

    public static String getDeviceId(Context context) {

        // The empty default means a missing entry takes the same path as a blank one.
        String id = PreferencesUtil.getSharedPreferences(context).getString(Constants.DEVICE_ID, "");

        // trim() makes a value of only whitespace count as missing, so it is fetched again.
        if (id == null || id.trim().isEmpty()) {

            id = resetId(context);
        }

        return id;
    }

    private static String resetId(Context context) {

        String  id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // When the first read gives null or text starting with "null", ANDROID_ID is read once
        // more and the second result is kept as is.
        if (id == null || id.startsWith("null")) {

            id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        // apply() writes in the background, so the value is returned without waiting for the write
        // to finish.
        PreferencesUtil.getSharedPreferences(context).edit().putString(Constants.DEVICE_ID,id).apply();

        return id;
    }

    public static boolean isTimeAutomatic(Context c) {


        // From API 17 the AUTO_TIME flag is read from Settings.Global, and on older versions from
        // Settings.System; the default of 0 means a missing setting returns false.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){

            return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        }
        else {
            return Settings.System.getInt(c.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }

    }
}
