/*
 * Fetches the current user's delayed vehicle responses and lists them. onCreate wires a vertical
 * RecyclerView to a DelayAdapter and calls getDelays once. getDelays clears the items list and
 * sends a GET with the stored user id as a query parameter. On success it maps each JSON record
 * into a NonCompliance and hands the list to the adapter. Every outcome dismisses the blocking
 * progress dialog, and failures go through the inherited showAlert. Back always returns to
 * CaseTrackingActivity in a fresh task.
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
import com.nordaren.vehicle_offroad.adapters.DelayAdapter;
import com.nordaren.vehicle_offroad.model.NonCompliance;
import com.nordaren.vehicle_offroad.util.RemoteServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelayActivity extends BaseActivity {
    RecyclerView rvDelays;
    DelayAdapter adapter;
    /**
     * Filled only by the response listener in getDelays and cleared at the start of each fetch, so
     * fetching again does not append duplicates.
     */
    List<NonCompliance> items = new ArrayList<>();
    private static final String TAG = OffRoadActivity.class.getSimpleName();
    private LinearLayoutManager layoutManager;
    TextView mesg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noncomplaince);
        rvDelays = findViewById(R.id.rv);
        mesg = findViewById(R.id.ptv);
        adapter = new DelayAdapter();
        layoutManager = new LinearLayoutManager(DelayActivity.this, LinearLayoutManager.VERTICAL, false);
        rvDelays.setLayoutManager(layoutManager);
        rvDelays.setAdapter(adapter);
        getDelays();
    }

    private void getDelays(){
        final ProgressDialog loadingProgressDialog = ProgressDialog.show(DelayActivity.this,
                "Fetching Delay Response.", "Please wait...", false, false);
        loadingProgressDialog.setCancelable(false);
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DelayActivity.this);
        String userId = prefs.getString("UserId","");
        items.clear();
        // The user id is appended as a query parameter, so with no stored id the URL ends in
        // "?userid=". The null argument means no request body is sent.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, RemoteServer.DELAY_RESPONSE_URL
                + "?userid=" + userId, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    if (response.getInt("status") == 1) {
                        // isNull is true both for a JSON null and for an absent key, so a success
                        // status without parameters is still reported through an alert.
                        if (!response.isNull("parameters")) {
                            // Each field is read with optString and trimmed, so a missing key
                            // becomes an empty string instead of throwing. ReachTime goes into the
                            // start-press-time field.
                            JSONArray nonCompl = new JSONArray(response.getJSONArray("parameters").toString());
                            for(int i=0; i< nonCompl.length(); i++) {
                                JSONObject nonComplObj = nonCompl.getJSONObject(i);
                                NonCompliance ncp = new NonCompliance();
                                ncp.setVehicleno(nonComplObj.optString("VehicleNumber").trim());
                                ncp.setVehiclecontact(nonComplObj.optString("VehicleContact").trim());
                                ncp.setVehiclemovement(nonComplObj.optString("VehicleMovement").trim());
                                ncp.setStartpresstime(nonComplObj.optString("ReachTime").trim());
                                ncp.setAssigntime(nonComplObj.optString("AssignTime").trim());
                                ncp.setDelaytime(nonComplObj.optString("Delay").trim());
                                items.add(ncp);
                            }
                            // An empty array still counts as success: the list is hidden and the
                            // "no vehicles" message is shown in its place.
                            loadingProgressDialog.dismiss();
                            adapter.loadItems(items);
                            if(items.size()>0){
                                rvDelays.setVisibility(View.VISIBLE);
                                mesg.setVisibility(View.GONE);
                            } else{
                                rvDelays.setVisibility(View.GONE);
                                mesg.setVisibility(View.VISIBLE);
                                mesg.setText("There are no Vehicles in Delay Response.");
                            }
                        } else {
                            showAlert(response.getString("message"),"Please Contact Acme FMS Desk.");
                            loadingProgressDialog.dismiss();
                        }
                    } else {
                        // Messages that mention "Exception" and all other messages end in the same
                        // alert. A missing message key throws JSONException and is reported by the
                        // catch instead.
                        if (response.getString("message").contains("Exception")) {
                            loadingProgressDialog.dismiss();
                            showAlert(response.getString("message"),"Please Contact Acme FMS Desk.");
                        } else {
                            loadingProgressDialog.dismiss();
                            if (response.getString("message") == null) {
                                showAlert("No Data", "Please Contact Acme FMS Desk.");
                            } else {
                                showAlert(response.getString("message"),"Please Contact Acme FMS Desk.");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingProgressDialog.dismiss();
                    showAlert(e.getMessage(),"Please Contact Acme FMS Desk.");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures with no parseable reply land here. This request sets no retry policy of
                // its own, so the queue's defaults apply.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loadingProgressDialog.dismiss();
                showAlert(error.getMessage(),"Please Contact Acme FMS Desk.");
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req, "json_obj_req");
    }

    @Override
    public void onBackPressed() {
        // Ignores the role and always opens CaseTrackingActivity, clearing the task so this screen
        // cannot be returned to with back.
        Intent intent = new Intent(DelayActivity.this, CaseTrackingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
