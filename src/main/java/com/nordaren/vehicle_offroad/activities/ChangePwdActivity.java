/*
 * Lets the signed-in user change their password. onCreate shows the stored user name and wires the
 * button. onClick validates the three fields in order and checks connectivity. changePassword then
 * posts the user id with the old and new passwords as JSON through the app-wide Volley queue. Each
 * response path dismisses the blocking progress dialog before reporting. Success, parse errors and
 * network errors end in showAlert, whose OK button leads to OffRoadActivity, while a non-success
 * status only shows a toast and leaves the form open for another try. The back key routes by the
 * stored role.
 */
package com.nordaren.vehicle_offroad.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nordaren.vehicle_offroad.AppController;
import com.nordaren.vehicle_offroad.R;
import com.nordaren.vehicle_offroad.util.RemoteServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener, and onClick filters by view id, so only the change
 * button triggers validation.
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView username;
    private EditText oldpassword, newpassword, confirmpassword;
    private Button btnUpdatePassword;
    private static final String TAG = ChangePwdActivity.class.getSimpleName();
    private CoordinatorLayout mCoordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        oldpassword = findViewById(R.id.etoldpassword);
        newpassword = findViewById(R.id.etnewpassword);
        confirmpassword = findViewById(R.id.etcpassword);
        btnUpdatePassword = findViewById(R.id.btnChange);
        username = findViewById(R.id.usernm);
        mCoordinatorLayout = findViewById(R.id.coordinatorLayout1);
        btnUpdatePassword.setOnClickListener(this);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ChangePwdActivity.this);
        // The name is read from default shared preferences under a fully qualified key; when the
        // entry is absent the label is set to an empty string.
        String userName = pref.getString("com.nordaren.vehicle_offroad.data.un", "");
        username.setText(userName);
    }

    @Override
    public void onClick(View v) {
        // Checks run top to bottom and stop at the first failure, putting the error text and focus
        // on that field so only one message shows at a time.
        if (v.getId() == R.id.btnChange) {
            String oldPass = oldpassword.getText().toString().trim();
            if (oldpassword.length() == 0) {
                oldpassword.setError("Please Enter Your Old Password");
                oldpassword.requestFocus();

                return;
            }
            String newPass = newpassword.getText().toString().trim();
            if (newpassword.length() == 0) {
                newpassword.setError("Please Enter Your New Password");
                newpassword.requestFocus();

                return;
            }
            String confirmPass = confirmpassword.getText().toString().trim();
            if (confirmpassword.length() == 0) {
                confirmpassword.setError("Please Confirm Your New Password");
                confirmpassword.requestFocus();

                return;
            }
            // Mismatch is tested before length, so "abc" against "abd" reports the mismatch, not
            // the length. Both new-password fields are cleared so the user retypes the pair.
            if (!newPass.equals(confirmPass)) {
                confirmpassword.getText().clear();
                newpassword.getText().clear();
                newpassword.requestFocus();
                newpassword.setError("Please ensure that New Password and Confirm Password should be same");
                return;
            }
            // Reached only when both new values are equal, so "abc12" (5 characters) fails here;
            // the old password gets no length check.
            if (newPass.length() < 6) {
                confirmpassword.getText().clear();
                newpassword.getText().clear();
                newpassword.requestFocus();
                newpassword.setError("New Password length should be atleast 6 alphanumeric Characters");
                return;
            }
            if (confirmPass.length() < 6) {
                confirmpassword.getText().clear();
                newpassword.getText().clear();
                confirmpassword.requestFocus();
                confirmpassword.setError("New Password length should be atleast 6 alphanumeric Characters");
                return;
            }
            // Connectivity is checked before any progress dialog or request is created; when
            // offline, the info dialog's plain OK just closes it without navigating.
            if (!RemoteServer.isNetworkAvailable(getApplicationContext())) {
                new AlertDialog.Builder(ChangePwdActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Info").setMessage("Network is not available.Please check network and try again later.")
                        .setPositiveButton("OK", null).show();

                return;
            } else {
                changePassword(oldPass, newPass);
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, builds the JSON body and enqueues a POST. The result
     * arrives later in one of the two Volley listeners, and each listener dismisses the dialog
     * itself.
     */
    private void changePassword(String oldPassword, String newPassword) {
        final ProgressDialog loadingProgressDialog = ProgressDialog.show(ChangePwdActivity.this,
                "Updating Password", "Please wait...", false, false);
        loadingProgressDialog.setCancelable(false);
        loadingProgressDialog.setCanceledOnTouchOutside(false);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ChangePwdActivity.this);
        // With no stored UserId, the request is still sent, carrying an empty userid.
        String userId = pref.getString("UserId", "");
        // The passwords go in the request body, not in the address that servers and proxies log.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        // new JSONObject(params) turns the map into a body with the keys userid, oldPassword and
        // newPassword.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, RemoteServer.CHANGEPWD_URL,
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    // Only status 1 counts as success. Any other value shows the server's message
                    // in a long toast and keeps this screen open. A missing status or message key
                    // throws JSONException, which the catch reports instead.
                    if (response.getInt("status") == 1) {
                        loadingProgressDialog.dismiss();
                        showAlert("Password Status", "Password Updated Successfully!");

                    } else {
                        loadingProgressDialog.dismiss();
                        Toast.makeText(ChangePwdActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingProgressDialog.dismiss();
                    showAlert(e.getMessage(), "Please Contact Acme FMS Desk.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingProgressDialog.dismiss();
                // networkResponse is null when no HTTP reply arrived, so the status code and body
                // are logged only when the server actually answered.
                if (error.networkResponse != null) {
                    Log.i("jsonObjectRequest", "Error, Status Code " + error.networkResponse.statusCode);
                    Log.i("jsonObjectRequest", "Net Response to String: " + error.networkResponse.toString());
                    Log.i("jsonObjectRequest", "Error bytes: " + new String(error.networkResponse.data));
                }
                showAlert(error.getMessage(), "Please Contact Acme FMS Desk.");
            }
        });
        // Each attempt waits up to 5000 ms; the retry count and backoff multiplier are Volley's
        // defaults.
        int socketTimeout = 5000;//5 seconds

        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "json_obj_req");
    }

    @Override
    public void onBackPressed() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ChangePwdActivity.this);
        // The role defaults to "test" and is compared in lower case. "EME" opens
        // CaseTrackingActivity and "pm" opens OffRoadActivity, each in a fresh task with the back
        // stack cleared. Any other role matches neither branch, so the press does nothing and this
        // screen stays.
        String role = pref.getString("role", "test");
        if (role != null) {
            if (role.toLowerCase().equals("eme")) {
                Intent intent = new Intent(ChangePwdActivity.this, CaseTrackingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else if (role.toLowerCase().equals("pm")) {
                Intent intent = new Intent(ChangePwdActivity.this, OffRoadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void showAlert(String mesg, String sugg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                ChangePwdActivity.this, R.style.DialogTheme);
        builder.setTitle("Alert!");
        builder.setMessage(mesg);
        LinearLayout lay = new LinearLayout(ChangePwdActivity.this);
        lay.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(ChangePwdActivity.this);
        text.setText(sugg);
        text.setTextColor(Color.RED);
        text.setPadding(10, 10, 10, 10);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        lay.addView(text);
        builder.setView(lay);
        builder.setCancelable(false);
        // OK leads to OffRoadActivity in a cleared task and finishes this screen, whatever the
        // role and whether or not the update succeeded.
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(ChangePwdActivity.this, OffRoadActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });

        android.app.AlertDialog alert = builder.create();
        // With setCancelable(false) as well, the dialog can be closed only through OK, so every
        // alert from this screen ends in that navigation.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
