/*
 * Gives every screen that extends it two things. The first is an options menu whose one handled
 * item opens the change-password screen. The second is a modal alert that shows a message with a
 * large, red, centred suggestion line under it.
 */
package com.nordaren.vehicle_offroad.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaren.vehicle_offroad.R;

/**
 * The signed-in screens: the alert they show server errors in, and the menu item that opens
 * ChangePwdActivity.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        // Returning true is what makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_change_password) {
            startActivity(new Intent(this, ChangePwdActivity.class));
            return true;
        }
        // Any other item falls through to AppCompat's default handling.
        return super.onOptionsItemSelected(item);
    }

    public void showAlert(String message, String suggestion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setTitle("Alert!");
        builder.setMessage(message);
        // The suggestion goes in a custom view below the message so it can be styled apart from
        // it; AccountTest reads it as this layout's first child.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(suggestion);
        text.setTextColor(Color.RED);
        text.setPadding(10, 10, 10, 10);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        layout.addView(text);
        builder.setView(layout);
        // The back key doesn't close the dialog, and neither does a tap outside it (set below), so
        // only OK dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
