package com.nordaren.vehicle_offroad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The fleet server's addresses. The base address is one setting, the system property
 * "fleet.server.url"; by default it points at the stand-in server on this machine (stubs/).
 */
public class RemoteServer {

    private static final String BASE_URL = System.getProperty("fleet.server.url", "http://127.0.0.1:8080/");

    public static final String GET_LOGINDETAILS_URL = BASE_URL + "Login";
    public static final String CHANGEPWD_URL = BASE_URL + "ChangePassword";
    public static final String LOGOUT_URL = BASE_URL + "Logout";
    public static final String GET_VEHICLELIST_URL = BASE_URL + "GetVehicleList";
    public static final String SUBMIT_OFF_ROAD_URL = BASE_URL + "SubmitOffRoadVehicles";
    public static final String DELAY_RESPONSE_URL = BASE_URL + "DelayResponse";
    public static final String AMBY_LATEMOVE_URL = BASE_URL + "NonCompliance";
    public static final String VEHICLE_RELEASE_URL = BASE_URL + "VehicleRelease";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
