/*
 * Loads the signed-in user's vehicle release records from the server and lists them in a vertical
 * RecyclerView, with a text view that takes the list's place when no records come back. onCreate
 * wires the views and adapter and then starts the fetch. getVehicleReleases reads the user id from
 * the default shared preferences and queues one Volley GET. Its response handler turns each JSON
 * record into a VehicleRelease, appends it to the shared items list and hands that list to the
 * adapter. A blocking progress dialog stays up from the request until a result branch dismisses
 * it, and back navigation replaces the task with CaseTrackingActivity.
 */
package com.nordaren.vehicle_offroad.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nordaren.vehicle_offroad.AppController;
import com.nordaren.vehicle_offroad.R;
import com.nordaren.vehicle_offroad.adapters.VehicleReleaseAdapter;
import com.nordaren.vehicle_offroad.model.VehicleRelease;
import com.nordaren.vehicle_offroad.util.RemoteServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleReleaseActivity extends BaseActivity {

    RecyclerView rvVehicleReleases;
    TextView mesg;

    VehicleReleaseAdapter adapter;

    private LinearLayoutManager layoutManager;
    /**
     * Filled by the response handler and passed to the adapter; getVehicleReleases clears it
     * before each request so records from an earlier fetch are not shown twice.
     */
    List<VehicleRelease> items = new ArrayList<>();
    private static final String TAG = OffRoadActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiclerelease);
        rvVehicleReleases = findViewById(R.id.vrv);
        mesg = findViewById(R.id.vtv);
        adapter = new VehicleReleaseAdapter();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvVehicleReleases.setLayoutManager(layoutManager);
        rvVehicleReleases.setAdapter(adapter);
        // Runs last, after the adapter is attached, because the response handler calls
        // adapter.loadItems and changes the visibility of both views.
        getVehicleReleases();
    }

    /**
     * Builds two fixed sample records and loads them into the adapter, hiding the message view; no
     * server call is made.
     */
    private void fillItems() {
        mesg.setVisibility(View.GONE);

        VehicleRelease nc = new VehicleRelease();
        nc.setRvehicleno("UP20AG0239");
        nc.setRvehiclecontact("1234343");
        nc.setRstartpresstime("09/09/2019  14:10:28");
        nc.setRassigntime("09/09/2019  14:07:28");
        nc.setRdelaytime("30");
        nc.setRfirst("09/09/2019  15:07:28");
        nc.setRsecond("09/09/2019  15:07:28");
        nc.setRthird("09/09/2019  15:07:28");
        nc.setRfourth("");
        nc.setRfifth("");
        nc.setRsixth("");
        items.add(nc);

        nc = new VehicleRelease();
        nc.setRvehicleno("UP41G1688");
        nc.setRvehiclecontact("1234343");
        nc.setRstartpresstime("09/09/2019  14:27:28");
        nc.setRassigntime("09/09/2019  14:37:28");
        nc.setRdelaytime("15");
        nc.setRfirst("09/09/2019  15:07:28");
        nc.setRsecond("09/09/2019  15:07:28");
        nc.setRthird("09/09/2019  15:07:28");
        nc.setRfourth("09/09/2019  15:37:28");
        nc.setRfifth(null);
        nc.setRsixth(null);

        items.add(nc);
        adapter.loadItems(items);
    }

    /**
     * Only shows the dialog, builds the request and queues it; results arrive later on the
     * listeners, so this method returns before any item is added.
     */
    private void getVehicleReleases() {
        final ProgressDialog loadingProgressDialog = ProgressDialog.show(VehicleReleaseActivity.this, "Fetching Vehicle Release.",
                "Please wait...", false, false);
        // Neither back nor an outside touch closes the dialog, so the screen stays blocked until a
        // listener calls dismiss.
        loadingProgressDialog.setCancelable(false);
        loadingProgressDialog.setCanceledOnTouchOutside(false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VehicleReleaseActivity.this);
        // A missing UserId gives "", so the request still goes out, with an empty userid
        // parameter.
        String uid = prefs.getString("UserId", "");

        items.clear();
        // Uri.encode escapes the id so characters such as '&' or spaces cannot break the query
        // string.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                RemoteServer.VEHICLE_RELEASE_URL + "?userid=" + Uri.encode(uid), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // Status 1 is success; "parameters" that is absent or JSON null
                            // (isNull is true for both) raises an alert and returns early, leaving
                            // the list and views unchanged.
                            if (response.getInt("status") == 1) {
                                if (response.isNull("parameters")) {
                                    // getString throws JSONException when "message" is absent, so
                                    // that case goes to the catch block below.
                                    if (response.getString("message") == null)
                                        showAlert("No Data", "Please Contact Northwind FMS Desk.");
                                    else
                                        showAlert(response.getString("message"), "Please Contact Northwind FMS Desk.");
                                    loadingProgressDialog.dismiss();
                                    return;
                                }
                                // getJSONArray throws when "parameters" is not an array, which the
                                // catch block reports as an alert.
                                JSONArray releasesArray = new JSONArray(response.getJSONArray("parameters").toString());

                                // Each element must be a JSON object; otherwise getJSONObject
                                // throws, the catch block runs and the adapter is never given the
                                // records read so far.
                                for (int i = 0; i < releasesArray.length(); i++) {
                                    JSONObject releaseObj = releasesArray.getJSONObject(i);

                                    VehicleRelease release = new VehicleRelease();
                                    // optString gives "" for a missing key, so trim() never sees
                                    // null here. An absent or JSON null timestamp shows as empty
                                    // text (optString would give "null" for JSON null).
                                    release.setRvehicleno(releaseObj.optString("VehicleNumber").trim());
                                    release.setRvehiclecontact(releaseObj.optString("VehicleContact").trim());
                                    release.setRstartpresstime(releaseObj.isNull("SeenReachPressTime") ? "" : releaseObj.optString("SeenReachPressTime").trim());
                                    release.setRassigntime(releaseObj.optString("AssignTime").trim());
                                    release.setRdelaytime(releaseObj.isNull("Delay") ? "" : releaseObj.optString("Delay").trim());
                                    release.setRfirst(releaseObj.isNull("StartFromBase_DTTM") ? "" : releaseObj.optString("StartFromBase_DTTM").trim());
                                    release.setRsecond(releaseObj.isNull("ReachedScene_DTTM") ? "" : releaseObj.optString("ReachedScene_DTTM").trim());
                                    release.setRthird(releaseObj.isNull("StartDestination_DTTM") ? "" : releaseObj.optString("StartDestination_DTTM").trim());
                                    release.setRfourth(releaseObj.isNull("ReachedDestination_DTTM") ? "" : releaseObj.optString("ReachedDestination_DTTM").trim());
                                    release.setRfifth(releaseObj.isNull("StartFromDestination_DTTM") ? "" : releaseObj.optString("StartFromDestination_DTTM").trim());
                                    release.setRsixth(releaseObj.isNull("BackToBase_DTTM") ? "" : releaseObj.optString("BackToBase_DTTM").trim());
                                    items.add(release);

                                }

                                // Example: an empty "parameters" array leaves items at size 0, so
                                // the list is hidden and the message text is shown instead.
                                loadingProgressDialog.dismiss();
                                adapter.loadItems(items);
                                if (items.size() > 0) {
                                    rvVehicleReleases.setVisibility(View.VISIBLE);
                                    mesg.setVisibility(View.GONE);
                                } else {
                                    rvVehicleReleases.setVisibility(View.GONE);
                                    mesg.setVisibility(View.VISIBLE);
                                    mesg.setText("There are no Vehicles in Vehicle Release.");
                                }
                            } else {
                                // For any non-1 status, a message containing "Exception" becomes
                                // the alert title; every other message is replaced by "Server
                                // Error!".
                                if (response.getString("message").contains("Exception")) {
                                    loadingProgressDialog.dismiss();
                                    showAlert(response.getString("message"), "Please Contact Northwind FMS Desk.");
                                } else {
                                    loadingProgressDialog.dismiss();
                                    showAlert("Server Error!", "Please Contact Northwind FMS Desk.");
                                }
                            }
                        } catch (JSONException e) {
                            // Parsing errors from any step above end here, with the exception's
                            // message as the alert title.
                            e.printStackTrace();
                            loadingProgressDialog.dismiss();
                            showAlert(e.getMessage(), "Please Contact Northwind FMS Desk.");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network and HTTP failures; the dialog is dismissed and the
                // error's message becomes the alert title.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loadingProgressDialog.dismiss();
                showAlert(error.getMessage(), "Please Contact Northwind FMS Desk.");
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TASK together with NEW_TASK empties the current task, so CaseTrackingActivity
        // starts as its only activity; finish() then ends this one.
        Intent intent = new Intent(VehicleReleaseActivity.this, CaseTrackingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
