/*
 * Home screen that registers itself as the click listener of three buttons. For the tapped
 * button's id it starts NonComplianceActivity, DelayActivity or VehicleReleaseActivity. The alert
 * and the change-password menu come from BaseActivity.
 */
package com.nordaren.vehicle_offroad.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordaren.vehicle_offroad.R;

/**
 * The home of an "eme" user: opens the three case reports.
 */
public class CaseTrackingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casetracking);
        findViewById(R.id.btn_noncompliance).setOnClickListener(this);
        findViewById(R.id.btn_delay).setOnClickListener(this);
        findViewById(R.id.btn_vehiclerelease).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from a view with none of the three ids starts nothing.
        if (v.getId() == R.id.btn_noncompliance) {
            startActivity(new Intent(this, NonComplianceActivity.class));
        } else if (v.getId() == R.id.btn_delay) {
            startActivity(new Intent(this, DelayActivity.class));
        } else if (v.getId() == R.id.btn_vehiclerelease) {
            startActivity(new Intent(this, VehicleReleaseActivity.class));
        }
    }
}
