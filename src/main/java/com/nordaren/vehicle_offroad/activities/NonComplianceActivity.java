/*
 * Fetches the vehicles in non-compliance for the signed-in user and lists them. onCreate attaches
 * a vertical RecyclerView to a NonComplianceAdapter and at once calls getNonCompliances. That
 * method reads the "UserId" saved at login and sends it as a query parameter in a GET request
 * through the app-wide Volley queue. It maps each element of the reply's "parameters" array to a
 * NonCompliance and passes the list to the adapter. An empty list hides the RecyclerView and shows
 * a text message instead; errors go through showAlert, and Back returns to CaseTrackingActivity in
 * a fresh task.
 */
package com.nordaren.vehicle_offroad.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.nordaren.vehicle_offroad.adapters.NonComplianceAdapter;
import com.nordaren.vehicle_offroad.model.NonCompliance;
import com.nordaren.vehicle_offroad.util.RemoteServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NonComplianceActivity extends BaseActivity {
    private final static String TAG = OffRoadActivity.class.getSimpleName();
    /**
     * The backing list for the adapter; it is cleared at the start of each fetch so entries are
     * not duplicated.
     */
    List<NonCompliance> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    RecyclerView rvNonCompliances;
    NonComplianceAdapter adapter;
    TextView mesg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noncomplaince);
        rvNonCompliances = findViewById(R.id.rv);
        mesg = findViewById(R.id.ptv);
        adapter = new NonComplianceAdapter();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvNonCompliances.setLayoutManager(layoutManager);
        rvNonCompliances.setAdapter(adapter);
        getNonCompliances();

    }

    /**
     * Builds two fixed sample records, one marked as moved with a start-press time and one not
     * moved with a delay of "30", and loads them into the adapter.
     */
    private void fillItems() {
        NonCompliance nonCompliance = new NonCompliance();
        nonCompliance.setVehicleno("UP1234ER1");
        nonCompliance.setVehiclecontact("1234343");
        nonCompliance.setVehiclemovement("YES");
        nonCompliance.setStartpresstime("03/09/2019  15:07:28");
        nonCompliance.setAssigntime("03/09/2019  15:07:28");
        items.add(nonCompliance);
        NonCompliance nonCompliance1 = new NonCompliance();
        nonCompliance1.setVehicleno("UP1234ER1");
        nonCompliance1.setVehiclecontact("1234343");
        nonCompliance1.setVehiclemovement("NO");
        nonCompliance1.setDelaytime("30");
        nonCompliance1.setAssigntime("03/08/2019  15:07:28");
        items.add(nonCompliance1);


        adapter.loadItems(items);
    }

    private void getNonCompliances() {
        // The dialog cannot be cancelled, so the screen stays blocked until a response or error
        // callback dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "Fetching Non Compliance Response.", "Please wait...", false, false);
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored login the id is "", so the request ends in "?userid=" with no value.
        String userid = sharedPreferences.getString("UserId", "");
        items.clear();
        // The id is appended to the URL as stored, for example "...?userid=42".
        String link = RemoteServer.AMBY_LATEMOVE_URL + "?userid="+userid;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // A missing or non-numeric "status" throws JSONException and is
                            // handled by the catch block below.
                            int status = response.getInt("status");
                            if (status == 1) {

                                // isNull is true both when "parameters" is absent and when it is
                                // JSON null, so either case goes to the alert branch.
                                if (!response.isNull("parameters")) {
                                    JSONArray jsonArray = new JSONArray(response.getJSONArray("parameters").toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonArrayObj = jsonArray.getJSONObject(i);
                                        NonCompliance nonCompliance = new NonCompliance();
                                        // optString returns "" for a missing field, so a record
                                        // with gaps still appears, just with empty text in those
                                        // places.
                                        nonCompliance.setVehicleno(jsonArrayObj.optString("VehicleNumber").trim());
                                        nonCompliance.setVehiclecontact(jsonArrayObj.optString("VehicleContact").trim());
                                        nonCompliance.setVehiclemovement(jsonArrayObj.optString("VehicleMovement").trim());
                                        nonCompliance.setStartpresstime(jsonArrayObj.optString("StartButtonPressTime").trim());
                                        nonCompliance.setAssigntime(jsonArrayObj.optString("AssignTime").trim());
                                        nonCompliance.setDelaytime(jsonArrayObj.optString("Delay").trim());

                                        items.add(nonCompliance);
                                    }

                                    loading.dismiss();
                                    // The whole accumulated list is handed over once, after
                                    // parsing, rather than item by item.
                                    adapter.loadItems(items);

                                    // For example, "parameters":[] gives zero items, so the list
                                    // is hidden and the "no Vehicles" message is shown instead.
                                    if (items.size() > 0) {
                                        rvNonCompliances.setVisibility(View.VISIBLE);
                                        mesg.setVisibility(View.GONE);
                                    } else {
                                        rvNonCompliances.setVisibility(View.GONE);
                                        mesg.setVisibility(View.VISIBLE);
                                        mesg.setText("There are no Vehicles in Non Compliance.");

                                    }

                                } else {
                                    showAlert(response.getString("message"), "Please Contact Acme FMS Desk.");
                                    loading.dismiss();
                                }
                            } else {
                                // Both branches dismiss the dialog before showing the server's
                                // message.
                                if (response.getString("message").contains("Exception")) {
                                    loading.dismiss();
                                    showAlert(response.getString("message"), "Please Contact Acme FMS Desk.");

                                } else {
                                    loading.dismiss();
                                    if (response.getString("message") == null) {
                                        showAlert("No Data", "Please Contact Acme FMS Desk.");
                                    } else {
                                        showAlert(response.getString("message"), "Please Contact Acme FMS Desk.");
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading.dismiss();
                            showAlert(e.getMessage(), "Please Contact Acme FMS Desk.");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loading.dismiss();
                showAlert(error.getMessage(), "Please Contact Acme FMS Desk.");
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    @Override
    public void onBackPressed() {
        // Back always opens CaseTrackingActivity in a new, cleared task instead of returning to
        // whatever screen opened this one.
        Intent intent = new Intent(NonComplianceActivity.this, CaseTrackingActivity.class);
        //Clear all activities and start new task
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
