/*
 * Opens the preferences file named by Constants.PF in private mode; DeviceIdUtil reads and writes
 * the cached device id through it.
 */
package com.nordaren.vehicle_offroad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordaren.vehicle_offroad.data.Constants;

public class PreferencesUtil {

    public static SharedPreferences getSharedPreferences(Context context){

        return context.getSharedPreferences(Constants.PF,Context.MODE_PRIVATE);

    }
    }
