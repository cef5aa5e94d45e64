/*
 * Binds NonCompliance records to rows of the noncompliance_item layout: a numbered coloured badge,
 * the vehicle number, a movement icon, a call button and a start-time status line. loadItems swaps
 * in the caller's list and refreshes every row. Each bind reads the record at its position from
 * that list. The context captured when a holder is created is used to load drawables and start
 * calls. A non-empty delay value is shown as a red "start not pressed" status.
 */
package com.nordaren.vehicle_offroad.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaren.vehicle_offroad.R;
import com.nordaren.vehicle_offroad.circletext.ColorGenerator;
import com.nordaren.vehicle_offroad.circletext.TextDrawable;
import com.nordaren.vehicle_offroad.model.NonCompliance;

import java.util.ArrayList;
import java.util.List;

public class NonComplianceAdapter extends RecyclerView.Adapter<NonComplianceAdapter.ViewHolder> {

    /**
     * Holds the list passed to loadItems itself, not a copy, so changes the caller makes show at
     * the next refresh.
     */
    private List<NonCompliance> items = new ArrayList<>();
    /**
     * Assigned in onCreateViewHolder and used by bind and the click handler; RecyclerView creates
     * a holder before binding it, so it is set by then.
     */
    private Context context;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.noncompliance_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        // loadItems(null) leaves the adapter reporting zero rows.
        return items == null ? 0 : items.size();
    }

    public void loadItems(List<NonCompliance> rItems) {
        this.items = rItems;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is only reused for the same position, which
        // keeps the position captured in bind's click listener tied to its row.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextDrawable.IBuilder mDrawableBuilder;
        private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
        private ImageView badgeImage, movementImage, callButton, statusImage;
        private TextView vehicleNumberText, assignedDateText, statusText;

        ViewHolder(final View itemView) {
            super(itemView);
            mDrawableBuilder = TextDrawable.builder().round();
            badgeImage = itemView.findViewById(R.id.person_photo);
            vehicleNumberText = itemView.findViewById(R.id.person_name);
            movementImage = itemView.findViewById(R.id.person_movr);
            callButton = itemView.findViewById(R.id.person_edit);
            assignedDateText = itemView.findViewById(R.id.tvassigneddate);
            statusImage = itemView.findViewById(R.id.amb_photo);
            statusText = itemView.findViewById(R.id.amd_name);
        }

        void bind(final int position) {
            // The badge shows the 1-based row number with a colour derived from the position; the
            // row at position 2 shows "3".
            TextDrawable drawable = mDrawableBuilder.build(String.valueOf(position + 1), mColorGenerator.getColor(position));
            badgeImage.setImageDrawable(drawable);

            vehicleNumberText.setText(items.get(position).getVehicleno());

            // "Yes", "yes" and "YES" all select the gambur icon and any other value selects ambur;
            // a null movement value is not allowed here.
            if (items.get(position).getVehiclemovement().toLowerCase().equals("yes")) {
                movementImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gambur));
            }
            else {
                movementImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ambur));
            }

            // The item is looked up when tapped. A null contact means no call is started.
            // Without the call-phone permission the dialer opens with the number instead.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                    if (items.get(position).getVehiclecontact() != null) {
                        callIntent.setData(Uri.parse("tel:" + items.get(position).getVehiclecontact().trim()));
                        context.startActivity(callIntent);
                    }
                }
            });

            // Cleared first: the holder may still show an earlier item's status.
            statusImage.setImageDrawable(null);
            statusText.setText("");
            // Taking the colours from assignedDateText undoes the red that an earlier delayed item
            // may have left on this holder.
            statusText.setTextColor(assignedDateText.getTextColors());
            // An empty or null start time leaves the status cleared unless the delay check below
            // fills it.
            if (!TextUtils.isEmpty(items.get(position).getStartpresstime())) {
                statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gmob));
                statusText.setText("Start Time :- " + items.get(position).getStartpresstime());
            }

            // Evaluated after the start time, so a non-empty delay replaces the start text and
            // turns it red.
            if (!TextUtils.isEmpty(items.get(position).getDelaytime())) {
                statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mob));
                statusText.setText("Start Time Not Pressed.\nDelay in Minutes :- " + items.get(position).getDelaytime());
                statusText.setTextColor(Color.RED);
            }

            // The assign time is concatenated directly, so a null value appears as the text
            // "null".
            assignedDateText.setText("Assigned At :- " + items.get(position).getAssigntime());

        }

    }
}
