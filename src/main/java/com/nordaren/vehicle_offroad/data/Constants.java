/*
 * Holds shared keys and settings; PF names the private preferences file that PreferencesUtil
 * opens, and DEVICE_ID is the key under which DeviceIdUtil caches the device identifier there.
 */
package com.nordaren.vehicle_offroad.data;

public class Constants {

    public static final String PF = "com.nordaren.vehicle_offroad.data.pf";

    public static final String DEVICE_ID = "com.nordaren.vehicle_offroad.data.di";

    public static final int APPLICATION_ID = 11;

    public static final String UN = "com.nordaren.vehicle_offroad.data.un";
    public static final String PW = "com.nordaren.vehicle_offroad.data.pw";
    public static final String role = "role";
    public static final String lastDate = "lastTime";
    public static final  String uID ="UserId";
    public static final String Login = "false";
    public static final String LastLoggedIn= "LastLogin";
    public static final String DISTRICTS = "districts";
}
