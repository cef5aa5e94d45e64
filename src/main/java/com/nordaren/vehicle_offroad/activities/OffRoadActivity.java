/*
 * Lists the vehicles of a district chosen from a spinner, lets the user mark status changes, and
 * submits those changes to a remote server. District names and ids come from a JSON list in
 * default shared preferences under "districts". onCreate parses that list with Gson into two
 * parallel lists that back the spinner. Search fetches the district's vehicles with a Volley GET
 * into the shared items list, which is handed to the VehicleAdapter. Submit gathers every vehicle
 * with a non-null getVcstatus into one delimited string, asks for confirmation and POSTs it. After
 * a successful submit, OK refetches the list, and back press leads through a logout confirmation.
 */
package com.nordaren.vehicle_offroad.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordaren.vehicle_offroad.AppController;
import com.nordaren.vehicle_offroad.R;
import com.nordaren.vehicle_offroad.adapters.VehicleAdapter;
import com.nordaren.vehicle_offroad.model.District;
import com.nordaren.vehicle_offroad.model.Vehicle;
import com.nordaren.vehicle_offroad.util.DeviceIdUtil;
import com.nordaren.vehicle_offroad.util.RemoteServer;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffRoadActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = OffRoadActivity.class.getSimpleName();
    /**
     * Receives the items list through loadItems after every successful fetch; it is the only
     * adapter attached to rvVehicles.
     */
    VehicleAdapter adapter;
    MaterialSpinner districtspinner;
    ImageView ivsearch;
    RecyclerView rvVehicles;
    /**
     * Shared by getVehicles and refreshVehicles, which fill it, and by the submit branch of
     * onClick, which reads it. It is cleared at the start of each fetch and again after a
     * successful submit.
     */
    List<Vehicle> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    Button btnSubmit;
    /**
     * Raw JSON text of the district list as read from preferences in onCreate.
     */
    String districts;
    /**
     * Ids in the same order as the spinner's names, so a spinner position minus one indexes this
     * list.
     */
    private ArrayList<String> distId=new ArrayList<>();
    // The district whose vehicles are listed, so changes are submitted for that district.
    private String listedDistrictId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offroad);

        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(OffRoadActivity.this);
        // The default "" is returned when the key has never been written, for example after logout
        // has blanked it.
        districts=preferences.getString("districts","");
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic type List<District>, so Gson builds District
        // objects instead of generic maps.
        Type type = new TypeToken<List<District>>() {}.getType();
        List<District> districtslist = gson.fromJson(districts, type);
        districtspinner=findViewById(R.id.spinnerstandard);
        ivsearch=findViewById(R.id.search);
        btnSubmit=findViewById(R.id.submit_btn);
        // Emptied before the loop so the id list holds exactly one entry per spinner name.
        distId.clear();

        ArrayList<String> districtsnames=new ArrayList<>();
        for (District district:districtslist){
            districtsnames.add(district.getDistrictname());
            // distId is kept parallel to districtsnames, so index i in both lists refers to the
            // same district. Selection lookups in onClick and showAlertAndRefresh depend on this.
            distId.add(district.getDistrictid());
        }
        // The closed spinner shows names with the app's spinner_textview layout, and the open
        // dropdown uses the platform's default item layout.
        ArrayAdapter<String> districtAdapter=new ArrayAdapter<>(
                this,R.layout.spinner_textview,districtsnames);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtspinner.setAdapter(districtAdapter);
        rvVehicles=findViewById(R.id.recyclerview);
        adapter =new VehicleAdapter();
        // Vertical, not reversed, so vehicles appear in the order the server returned them.
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        rvVehicles.setLayoutManager(layoutManager);
        rvVehicles.setAdapter(adapter);

        ivsearch.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);



    }

    @Override
    public void onClick(View view) {

        // Both buttons share this listener, and the view id decides whether to fetch or to submit.
        if(view.getId()==R.id.search){

            // Clears any earlier error so a valid selection does not keep showing the old message.
            districtspinner.setError(null);
            // The code treats positions below 1 as no district chosen, so nothing is fetched until
            // a real entry is picked.
            if(districtspinner.getSelectedItemPosition()<1){
                districtspinner.setError("Please Select District");
            }
            else {
                // Spinner positions are one ahead of distId; for example, position 3 reads
                // distId.get(2), the third district from preferences.
                String distid=distId.get(districtspinner.getSelectedItemPosition()-1);
                getVehicles(distid);
            }
        }
        else if(view.getId()==R.id.submit_btn){
            // Each changed vehicle adds a record "id,name,currentStatus,newStatus@". Two changed
            // vehicles give "12,AB1,S1,S2@13,AB2,S1,S3@" before the trailing "@" is cut.
            StringBuilder changes=new StringBuilder("");
            // Starts with a newline so the vehicle names appear on the line below the dialog's
            // question.
            StringBuilder vehiclesname=new StringBuilder("\n");
            for(Vehicle vehiclesdata:items) {

                // A non-null getVcstatus is the only thing that marks a vehicle as changed;
                // vehicles with a null value are left out of both strings.
                if(vehiclesdata.getVcstatus()!=null) {
                    changes.append(vehiclesdata.getVehicleid()+","+vehiclesdata.getVehiclename()+","+vehiclesdata.getVstatus()+","+vehiclesdata.getVcstatus()+"@");
                    vehiclesname.append(vehiclesdata.getVehiclename()+",");
                }
            }
            // Empty when no vehicle is marked, which includes an empty items list before any
            // search.
            if(changes.toString().isEmpty()){
                Toast.makeText(this, "No Vehicle Status Updated to Submit the Details.", Toast.LENGTH_LONG).show();
            }
             else {
                // Removes the final "@" so records are only separated, not terminated; the string
                // has at least one record here, so length is at least 1.
                changes.setLength(changes.length() - 1);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(OffRoadActivity.this);
                // Read here, when the dialog is built, and captured as final for the dialog's
                // listener; "" when no user id is stored.
                final String userId = preferences.getString("UserId", "");
                if(!vehiclesname.toString().isEmpty()){
                    // Drops the trailing comma left by the name loop; for example "\nAB1,AB2,"
                    // becomes "\nAB1,AB2".
                    vehiclesname.setLength(vehiclesname.length()-1);
                }
                 // The anonymous listener can only use a final local, so the finished change
                 // string is frozen here before the dialog opens.
                 final String str=changes.toString();
                new AlertDialog.Builder(OffRoadActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Updating Vehicle Status?")
                        .setMessage("Are you sure you want to update the following vehicles status ?"+vehiclesname.toString())
                        .setNegativeButton("No", null)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The district the list was fetched for, even if the spinner has
                                // been changed since.
                                submitOffRoadVehicles(userId, listedDistrictId, str);
                            }
                        }).show();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // super is not called, so back never leaves this screen directly; the user must confirm
        // logout, and NO keeps them here.
        logoutcall();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so after returning from the settings screen the check runs
        // again until automatic time is on.
        boolean timeAutomatic = DeviceIdUtil.isTimeAutomatic(this);
        if (!timeAutomatic) {
            Toast.makeText(this,"Please Enable Automatic date and time",Toast.LENGTH_SHORT).show();
            // Opens the system date and time settings; this activity stays underneath and resumes
            // when the user comes back.
            startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
        }

    }
    /**
     * Shows a YES/NO confirmation. YES checks the network and either shows an error dialog or
     * calls logout; NO only dismisses.
     */
    private void logoutcall() {
        AlertDialog.Builder alert = new AlertDialog.Builder(OffRoadActivity.this);
        alert.setTitle("Confirm");
        alert.setMessage("Are you sure you want to logout?");
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Checked here so an offline user gets the error without a progress dialog; logout
                // checks again before sending.
                if(!RemoteServer.isNetworkAvailable(OffRoadActivity.this)){
                    dialog.dismiss();
                    new AlertDialog.Builder(OffRoadActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Error")
                            .setMessage("Network is not available.Please check"
                                    + " network and try again later.")
                            .setPositiveButton("OK",null)
                            .show();
                }
                else{
                    dialog.dismiss();
                    logout();
                }
            }
        });
        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    private void logout(){
        // Uses the application context for the network check, since only connectivity is queried.
        if(!RemoteServer.isNetworkAvailable(getApplicationContext())){
            new AlertDialog.Builder(OffRoadActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Error")
                    .setMessage("Network is not available.Please check"
                            + " network and try again later.")
                    .setPositiveButton("OK",null)
                    .show();
        }
        else {
            // Non-cancelable and not dismissed by an outside touch, so the user waits until a
            // listener path below dismisses it.
            final ProgressDialog loadingDialog = ProgressDialog.show(this, "Logging Out",
                    "Please wait...", false, false);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(OffRoadActivity.this);
            String userId = preferences.getString("UserId", "");
            // The stored user id goes in as the userID query parameter; an empty id is sent as an
            // empty value.
            String logout_url = RemoteServer.LOGOUT_URL + "?userID=" + userId;
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, logout_url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, response.toString());

                    try {
                        // Status 1 means the server accepted the logout; any other value, or a
                        // missing key, goes to the message or exception path.
                        if (response.getInt("status") == 1) {
                            SharedPreferences preferences = PreferenceManager
                                    .getDefaultSharedPreferences(OffRoadActivity.this);
                            SharedPreferences.Editor prefsEditor = preferences.edit();
                            // Stored values are overwritten with empty strings instead of removed,
                            // so later reads get "" rather than their defaults.
                            prefsEditor.putString("com.nordaren.vehicle_offroad.data.un", "").apply();
                            prefsEditor.putString("com.nordaren.vehicle_offroad.data.pw", "").apply();
                            prefsEditor.putString("UserId", "").apply();
                            prefsEditor.putString("districts", "").apply();
                            prefsEditor.putString("LastLogin", "").apply();
                            prefsEditor.putString("false", "false").apply();
                            prefsEditor.putString("role", "").apply();
                            prefsEditor.commit();
                            loadingDialog.dismiss();
                            // The three flags together clear the back stack and start MainActivity
                            // in a fresh task, so back cannot return to this screen.
                            Intent intent = new Intent(OffRoadActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Ends this activity as well, in case it is not removed by the task
                            // flags.
                            finish();
                        } else {
                            loadingDialog.dismiss();

                            // The server's own message becomes the dialog body; getString throws
                            // if "message" is absent, which lands in the catch below.
                            showAlert(response.getString("message"), "Please Contact GVK EMRI FMS Desk.");
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        loadingDialog.dismiss();
                        showAlert(e.getMessage(), "Please Contact GVK EMRI FMS Desk.");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    loadingDialog.dismiss();
                    showAlert(error.getMessage(), "Please Contact GVK EMRI FMS Desk.");
                }
            });
            // Added to the app-wide Volley queue with a shared tag; the listeners run on the main
            // thread, so touching dialogs there is allowed.
            AppController.getInstance().addToRequestQueue(req, "json_obj_req");
        }

    }
    /**
     * Shows a blocking progress dialog, clears items, records the district and sends a GET. The
     * response listener rebuilds items, gives them to the adapter and shows or hides the submit
     * button.
     */
    private void getVehicles(String districtId){
        final ProgressDialog loadingDialog = ProgressDialog.show(OffRoadActivity.this, "Fetching Vehicles.",
                "Please wait...", false, false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Cleared before the request so vehicles from an earlier district are not mixed into the
        // new list.
        items.clear();
        // Set when the request is sent, not when it succeeds, so submit targets the district last
        // asked for.
        listedDistrictId = districtId;
        // The district id is added as the DistrictId query parameter.
        String get_vehiclelist_url = RemoteServer.GET_VEHICLELIST_URL + "?DistrictId=" + districtId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, get_vehiclelist_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());

                try {
                    if (response.getInt("status") == 1) {

                        // A response without "Vehicles" shows the server's message below.
                        if(!response.isNull("Vehicles")) {
                            // Rebuilding the array from its text gives a separate JSONArray with
                            // the same contents.
                            JSONArray vehiclesArray=new JSONArray(response.getJSONArray("Vehicles").toString());
                            for (int i = 0; i < vehiclesArray.length(); i++) {
                                JSONObject vehicles = vehiclesArray.getJSONObject(i);

                                Vehicle vehicle = new Vehicle();
                                // optString returns "" for a missing key, so an incomplete vehicle
                                // entry yields empty fields instead of an exception; trim removes
                                // surrounding spaces.
                                vehicle.setVehicleid(vehicles.optString("vehicleId").trim());
                                vehicle.setVehiclename(vehicles.optString("vehicleNumber").trim());
                                vehicle.setVcontactnumber(vehicles.optString("contactNumber").trim());
                                // The server's current status is kept in vstatus and is sent back
                                // as the third field of each change record.
                                vehicle.setVstatus(vehicles.optString("CurrentVehicleStatus").trim());
                                items.add(vehicle);
                            }
                            loadingDialog.dismiss();
                            // The adapter gets the same items list the submit branch reads.
                            adapter.loadItems(items);

                            // Submit is shown only when at least one vehicle came back, so an
                            // empty district hides it.
                            if(items.size()>0){
                                btnSubmit.setVisibility(View.VISIBLE);
                            }
                            else {
                                btnSubmit.setVisibility(View.GONE);
                            }
                        }
                        else {
                            // Shown when status is 1 but "Vehicles" is absent or null; items stays
                            // empty and the button keeps its previous visibility.
                            showAlert(response.getString("message"), "Please Contact GVK EMRI FMS Desk.");
                            loadingDialog.dismiss();
                        }
                    } else {
                        // Messages containing "Exception" are shown as they stand; any other
                        // failure message is replaced by the generic "Server Error!".
                        if(response.getString("message").contains("Exception")) {
                            loadingDialog.dismiss();
                            showAlert(response.getString("message"), "Please Contact GVK EMRI FMS Desk.");
                        }
                        else {
                            loadingDialog.dismiss();
                            showAlert("Server Error!", "Please Contact GVK EMRI FMS Desk.");
                        }

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    loadingDialog.dismiss();
                    showAlert(e.getMessage(), "Please Contact GVK EMRI FMS Desk.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loadingDialog.dismiss();
                showAlert(error.getMessage(), "Please Contact GVK EMRI FMS Desk.");
            }
        });
        AppController.getInstance().addToRequestQueue(req, "json_obj_req");
    }
    /**
     * Repeats the getVehicles request and parsing after a successful submit, but fails silently. A
     * non-1 status, a JSON error or a network error only dismisses the progress dialog and shows
     * no alert.
     */
    private void refreshVehicles(String districtId){
        final ProgressDialog loadingDialog = ProgressDialog.show(OffRoadActivity.this, "Refreshing Vehicles List.",
                "Please wait...", false, false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        items.clear();
        // Keeps the submit target in step with the list now being loaded.
        listedDistrictId = districtId;
        String get_vehiclelist_url = RemoteServer.GET_VEHICLELIST_URL + "?DistrictId=" + districtId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, get_vehiclelist_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());

                try {
                    if (response.getInt("status") == 1) {

                        // get throws JSONException when the key is missing, and getJSONArray
                        // throws when the value is not an array. Both end in the catch below,
                        // which only dismisses the progress dialog.
                        if(response.get("Vehicles")!=null) {
                            JSONArray vehiclesArray=new JSONArray(response.getJSONArray("Vehicles").toString());
                            for (int i = 0; i < vehiclesArray.length(); i++) {
                                JSONObject vehicles = vehiclesArray.getJSONObject(i);

                                Vehicle vehicle = new Vehicle();
                                vehicle.setVehicleid(vehicles.optString("vehicleId").trim());
                                vehicle.setVehiclename(vehicles.optString("vehicleNumber").trim());
                                vehicle.setVcontactnumber(vehicles.optString("contactNumber").trim());
                                vehicle.setVstatus(vehicles.optString("CurrentVehicleStatus").trim());
                                items.add(vehicle);
                            }
                            loadingDialog.dismiss();
                            adapter.loadItems(items);

                            if(items.size()>0){
                                btnSubmit.setVisibility(View.VISIBLE);
                            }
                            else {
                                btnSubmit.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-1 status leaves items empty and shows nothing.
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loadingDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(req, "json_obj_req");
    }
    /**
     * POSTs one JSON object with UserID, DistrictID and Changes. For example,
     * {"UserID":"u1","DistrictID":"4","Changes":"12,AB1,S1,S2"} for one changed vehicle. Success
     * clears items and shows a dialog whose OK refetches the list.
     */
    private void submitOffRoadVehicles(String userId, String districtId, String changes){

        final ProgressDialog loadingDialog = ProgressDialog.show(this, "Submitting Vehicle's new Status Details",
                "Please wait...", false, false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // The map keys become the JSON field names the server reads.
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserID",userId);
        params.put("DistrictID",districtId);
        params.put("Changes",changes);

        // JSONObject copies the map entries into the request body.
        JSONObject jobject = new JSONObject(params);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                RemoteServer.SUBMIT_OFF_ROAD_URL, jobject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    Log.d(TAG, response.toString());

                    try {
                        // Status 1 is the only success case; the progress dialog is dismissed on
                        // every path so the screen never stays blocked.
                        if(response.getInt("status")==1){
                            loadingDialog.dismiss();
                            // Cleared at once so the submitted changes cannot be submitted again
                            // before the refreshed list arrives.
                            items.clear();
                            showAlertAndRefresh("Vehicle Status","Vehicle Status Updated Successfully!");
                        }
                        else{
                            loadingDialog.dismiss();
                            // A rejected submit keeps items and the marked changes, so the user
                            // can tap submit again.
                            Toast.makeText(OffRoadActivity.this,response.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        showAlert(e.getMessage(), "Please Contact GVK EMRI FMS Desk.");

                    }

                }
        }, new Response.ErrorListener() {
                    // Reached on network failure, timeout or an HTTP error status after Volley's
                    // retries are used up.
                    @Override
                    public void onErrorResponse( VolleyError error) {
                        error.printStackTrace();
                        loadingDialog.dismiss();
                        showAlert(error.getMessage(), "Please Contact GVK EMRI FMS Desk.");
                    }
                });
        // Each attempt waits up to 5000 ms. The default retry count and backoff multiplier decide
        // how many further attempts Volley makes and how the timeout grows between them.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }
    /**
     * The message becomes the dialog body and suggestion is shown in a red centred TextView under
     * the fixed "Alert!" title. Unlike showAlert, OK also refreshes the vehicle list.
     */
    public void showAlertAndRefresh(String message, String suggestion) {
        // Uses the app's DialogTheme and adds a red, centred suggestion view below the standard
        // message.
        AlertDialog.Builder builder = new AlertDialog.Builder(OffRoadActivity.this,R.style.DialogTheme);
        builder.setTitle("Alert!");
        builder.setMessage(message);
        LinearLayout layout = new LinearLayout(OffRoadActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(OffRoadActivity.this);
        title.setText(suggestion);
        title.setTextColor(Color.RED);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        layout.addView(title);

        // The custom layout is placed below the builder's message, so both texts appear.
        builder.setView(layout);

        // The alert should not be cancelable
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refreshes the district now selected in the spinner, not listedDistrictId. If the
                // spinner shows no district (position 0), nothing is refetched and items stays
                // empty.
                if(districtspinner.getSelectedItemPosition()>0) {
                    String districtId=distId.get(districtspinner.getSelectedItemPosition() - 1);
                    refreshVehicles(districtId);
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // With setCancelable(false) on the builder and no outside-touch dismissal, OK is the only
        // way to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Replaces every null value with "" in place and returns the same map. Putting to an existing
     * key does not change the HashMap's structure, so the loop's iteration stays valid.
     */
    private Map<String, String> checkParams(Map<String, String> map){
        for(Map.Entry<String, String> pairs : map.entrySet()){
            if(pairs.getValue()==null){
                map.put(pairs.getKey(), "");
            }
        }
        return map;
    }
    /**
     * Same dialog layout as showAlertAndRefresh, but OK only closes the dialog.
     */
    @Override
    public void showAlert(String message, String suggestion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OffRoadActivity.this,R.style.DialogTheme);
        builder.setTitle("Alert!");
        builder.setMessage(message);
        LinearLayout layout = new LinearLayout(OffRoadActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(OffRoadActivity.this);
        title.setText(suggestion);
        title.setTextColor(Color.RED);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        layout.addView(title);

        builder.setView(layout);

        // The alert should not be cancelable
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only closes the dialog; every error path in this class that uses showAlert
                // leaves the screen as it was.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside does not close it, so the user must tap OK to acknowledge each error.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
