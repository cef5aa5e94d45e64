/*
 * Signs a user in and sends them to a screen chosen by their role. On start it refills the
 * username and password fields from the default shared preferences. If the stored logged-in flag
 * is "true", it forwards at once to OffRoadActivity for role "pm" or to CaseTrackingActivity for
 * role "eme". Tapping the login button checks both fields and the network, locks the form, saves
 * the username and posts the credentials through the app-wide Volley queue. A successful reply
 * stores the user id, last login time, role, logged-in flag and a JSON list of districts in the
 * same preferences, then routes by role; each failure ends in showAlert, whose OK button restarts
 * this activity in a fresh task.
 */
package com.nordaren.vehicle_offroad.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nordaren.vehicle_offroad.AppController;
import com.nordaren.vehicle_offroad.R;
import com.nordaren.vehicle_offroad.model.District;
import com.nordaren.vehicle_offroad.util.RemoteServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private EditText et_Username, et_Password;
    /**
     * Filled from the "Districts" array of a successful login reply and written to preferences as
     * Gson JSON under "districts".
     */
    List<District> districtlist = new ArrayList<>();
    SharedPreferences sharedPreferences;
    private Button mLoginBtn;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Lets onRequestPermissionsResult tell the READ_PHONE_STATE request apart from other
     * permission results.
     */
    public static final int PERMISSION_REQUEST_CODE = 1101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        et_Username = findViewById(R.id.et_Username);
        et_Password = findViewById(R.id.et_Password);


        // A missing key yields an empty field. The password key is removed on every login attempt,
        // so after one attempt only the username comes back.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        et_Username.setText(sharedPreferences.getString("com.nordaren.vehicle_offroad.data.un", ""));
        et_Password.setText(sharedPreferences.getString("com.nordaren.vehicle_offroad.data.pw", ""));


        progressBar = findViewById(R.id.progressbar);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        //if already logged in redirect to the screen for the stored role
        if (sharedPreferences.getString("false", "false").equals("true")) {
            String role = (sharedPreferences.getString("role", "test")).toLowerCase();
            if (role.equals("pm")) {
                Intent intent = new Intent(MainActivity.this, OffRoadActivity.class);
                // These three flags clear the back stack, so Back from the role screen cannot
                // return here, and finish() ends this instance as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else if (role.equals("eme")) {
                Intent intent = new Intent(MainActivity.this, CaseTrackingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

        }
        // This runs even after a redirect, because finish() does not stop onCreate from
        // completing.
        mLoginBtn = findViewById(R.id.loading_btn);
        mLoginBtn.setOnClickListener(this);
    }

    private void requestPermission() {
        // The request is made only when the system says no rationale is needed; otherwise nothing
        // is asked.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults, as from an interrupted request, counts as a denial and
                // also closes the activity.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loading_btn) {

            // The trimmed values are both the ones checked and the ones sent, so "  E12 " is
            // posted as "E12", and an input of only spaces is rejected as empty.
            String mUsername = et_Username.getText().toString().trim();
            if (mUsername.length() == 0) {
                et_Username.setError("Please Enter Employee ID");
                return;
            }
            String mPassword = et_Password.getText().toString().trim();

            if (mPassword.length() == 0) {
                et_Password.setError("Please Enter Password");
                return;
            }
            if (!RemoteServer.isNetworkAvailable(getApplicationContext())) {
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Error")
                        .setMessage("Network is not available.Please check network and try again later.")
                        .setPositiveButton("OK", null).show();
                return;
            }

            // Detaching the listener and disabling both fields prevents a second submit while the
            // request is in flight. Nothing in this class turns them back on, so the form comes
            // back only through showAlert's restart.
            mLoginBtn.setOnClickListener(null);
            et_Username.setEnabled(false);
            et_Password.setEnabled(false);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor sharedPref = sharedPreferences.edit();
            sharedPref.putString("com.nordaren.vehicle_offroad.data.un", mUsername).apply();
            // The password is not kept on the phone; one stored by an earlier version is dropped.
            sharedPref.remove("com.nordaren.vehicle_offroad.data.pw").apply();
            sharedPref.commit();
            loginUser(mUsername, mPassword);
        }
    }

    /**
     * Returns true only when READ_PHONE_STATE is currently granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * "districts" is blanked first so a list from an earlier login does not survive a login that
     * returns none. The progress dialog cannot be cancelled, so the screen stays blocked until a
     * callback dismisses it.
     */
    private void loginUser(String mUsername, String mPassword) {
        final SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(this).edit();
        sharedPref.putString("districts", "").apply();
        sharedPref.commit();
        final ProgressDialog loading = ProgressDialog.show(this, "Logging In", "Please wait...", false, false);
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        // The credentials go in the request body, not in the address that servers and proxies log.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", mUsername);
        params.put("password", mPassword);
        // The map becomes the JSON body, for example {"uname":"E12","password":"..."}, posted to
        // the login URL.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, RemoteServer.GET_LOGINDETAILS_URL, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // Parsing json object response
                            // response will be a json object

                            int status = response.getInt("status");
                            if (status == 1) {
                                // These values, including the logged-in flag, are saved before the
                                // role is checked. An unrecognised role is therefore marked as
                                // logged in until the Access Denied branch resets the flag.
                                sharedPref.putString("UserId", response.get("userid").toString()).apply();
                                sharedPref.putString("LastLogin", response.get("current_time").toString()).apply();
                                sharedPref.putString("role", response.get("role").toString()).apply();
                                sharedPref.putString("false", "true").apply();
                                sharedPref.commit();
                                if (response.get("Districts") != null) {


                                    // optString gives "" for a missing key, so an incomplete entry
                                    // still becomes a District. For example, [{"districtid":" 7
                                    // ","districtName":"North"}] yields one District with id "7"
                                    // and name "North".
                                    JSONArray jsonArray = new JSONArray(response.getJSONArray("Districts").toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonArrayObj = jsonArray.getJSONObject(i);
                                        District district = new District();
                                        district.setDistrictid(jsonArrayObj.optString("districtid").trim());
                                        district.setDistrictname(jsonArrayObj.optString("districtName").trim());
                                        districtlist.add(district);
                                    }
                                } else {

                                    showAlert(response.getString("message"), "Please Contact Acme FMS Desk.");
                                    loading.dismiss();
                                }

                                // Only a non-empty list is stored; otherwise "districts" keeps the
                                // "" written at the start of loginUser.
                                if (districtlist.size() > 0) {
                                    Gson gson = new Gson();
                                    String json = gson.toJson(districtlist);
                                    sharedPref.putString("districts", json).apply();
                                    sharedPref.commit();

                                }


                                loading.dismiss();
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                                // The role is read back from preferences rather than from the
                                // reply, and the default "test" matches neither branch.
                                String role = (sharedPreferences.getString("role", "test")).toLowerCase();
                                if (role.equals("pm")) {
                                    Intent intent = new Intent(MainActivity.this, OffRoadActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                } else if (role.equals("eme")) {
                                    Intent intent = new Intent(MainActivity.this, CaseTrackingActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Resetting the flag makes the restart from showAlert show the
                                    // login form instead of redirecting. For example, role "admin"
                                    // leads to Access Denied, OK and a fresh empty-flag launch.
                                    sharedPref.putString("false", "false").apply();
                                    showAlert("Access Denied!", "You don't have access to this Application.Please Contact Administrator.");
                                }

                            } else {
                                // Both branches dismiss the dialog and show the server message the
                                // same way.
                                if (response.getString("message").contains("Exception")) {
                                    loading.dismiss();
                                    showAlert(response.getString("message"), "Please Contact Acme FMS Desk.");

                                } else {
                                    loading.dismiss();
                                    showAlert(response.getString("message"), "Please Contact Acme FMS Desk.");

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
                // Volley routes failed connections, non-success HTTP statuses and replies that are
                // not valid JSON here instead of to onResponse.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loading.dismiss();
                showAlert(error.getMessage(), "Please Contact Acme FMS Desk.");
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

    }

    /**
     * Returns the versionName despite the method name, or "" when the package lookup fails.
     */
    public String currentVersionCode() {
        String versionName = "";

        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return versionName;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }



    /**
     * The title is fixed, the message is shown as the body, and the suggestion appears below it in
     * large, red, centred text. The dialog cannot be cancelled; its only exit is OK, which
     * restarts MainActivity in a new task. That restart re-enables the locked form and re-runs the
     * logged-in check in onCreate.
     */
    public void showAlert(String message, String suggestion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.DialogTheme);
        builder.setTitle("Alert!");
        builder.setMessage(message);
        LinearLayout lay = new LinearLayout(MainActivity.this);
        lay.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(MainActivity.this);
        text.setText(suggestion);
        text.setTextColor(Color.RED);
        text.setPadding(10, 10, 10, 10);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        lay.addView(text);
        builder.setView(lay);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                //Clear all activities and start new task
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }



    /**
     * Back simply finishes this activity, leaving the app if it is the only one in the task.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

}
