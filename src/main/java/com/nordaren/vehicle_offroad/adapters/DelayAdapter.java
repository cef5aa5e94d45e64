/*
 * Binds NonCompliance records to rows of the noncompliance_item layout: a numbered coloured badge,
 * the vehicle number, a movement icon, a call button and a status line about scene reach.
 * loadItems swaps in the caller's list and refreshes every row. Each bind reads the record at its
 * position from that list. The context captured when a holder is created is used to load drawables
 * and start calls. A non-empty delay value is shown as a red "scene reach not pressed" status.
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

public class DelayAdapter extends RecyclerView.Adapter<DelayAdapter.ViewHolder> {

    /**
     * Holds the list passed to loadItems itself, so changes the caller makes to it show at the
     * next refresh.
     */
    private List<NonCompliance> items = new ArrayList<>();
    /**
     * Set in onCreateViewHolder; bind and the call button rely on it, and RecyclerView always
     * creates a holder before binding it.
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
        // A null list from loadItems gives zero rows instead of failing.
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
        // Returning the position gives each row its own view type, so a recycled holder is only
        // rebound at the same position and the position its click listener captured stays correct.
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
            // The badge shows the 1-based row number in a colour picked from the position;
            // position 0 shows "1".
            TextDrawable drawable = mDrawableBuilder.build(String.valueOf(position + 1), mColorGenerator.getColor(position));
            badgeImage.setImageDrawable(drawable);

            vehicleNumberText.setText(items.get(position).getVehicleno());

            // The match ignores case, so "Yes" or "YES" give the gambur icon and any other text
            // gives ambur; the movement value must not be null.
            if (items.get(position).getVehiclemovement().toLowerCase().equals("yes")) {
                movementImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gambur));
            } else {
                movementImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ambur));
            }

            // The contact is read at tap time. A null contact makes the tap do nothing.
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
            statusText.setTextColor(assignedDateText.getTextColors());
            if (!TextUtils.isEmpty(items.get(position).getStartpresstime())) {
                statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gmob));
                statusText.setText("Scene Reach Time :- " + items.get(position).getStartpresstime());
            }

            // Checked after the start time, so a non-empty delay wins: a start time of "14:10:28"
            // with a delay of "30" shows the red "not pressed" text with 30 minutes.
            if (!TextUtils.isEmpty(items.get(position).getDelaytime())) {
                statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mob));
                statusText.setText("Scene Reach Time Not Pressed.\nDelay in Minutes :- " + items.get(position).getDelaytime());
                statusText.setTextColor(Color.RED);
            }

            // The assign time is joined as is, so a null value shows as "Assigned At :- null".
            assignedDateText.setText("Assigned At :- " + items.get(position).getAssigntime());

        }

    }
}
