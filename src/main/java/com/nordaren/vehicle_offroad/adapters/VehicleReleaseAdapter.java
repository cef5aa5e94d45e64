/*
 * Fills a RecyclerView with one row per VehicleRelease: a round badge holding the 1-based row
 * number, the vehicle number, a call button, the assigned time, six tick-or-wrong event icons and
 * a summary line. loadItems swaps in a new list and asks for a full redraw. onCreateViewHolder
 * inflates each row and stores the parent's Context, which bind and the call listener later use
 * for drawables, the permission check and starting activities. bind reads the item at its position
 * on every call, and again when the call button is tapped.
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
import com.nordaren.vehicle_offroad.model.VehicleRelease;

import java.util.ArrayList;
import java.util.List;

public class VehicleReleaseAdapter extends RecyclerView.Adapter<VehicleReleaseAdapter.ViewHolder>{
    /**
     * Starts empty so getItemCount works before any load. loadItems replaces the reference rather
     * than adding to it, so the caller's list is what bind reads.
     */
    private List<VehicleRelease> items=new ArrayList<>();
    /**
     * Set only in onCreateViewHolder, which RecyclerView runs before any bind, so bind can rely on
     * it being non-null.
     */
    private Context context;
    @Override
    public VehicleReleaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.vehicle_release_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VehicleReleaseAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // loadItems accepts whatever list it is given, including null, and null is shown as an
        // empty list.
        if(items==null){
            return 0;
        }else{
            return items.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Every holder shares the one MATERIAL generator, so the same position always gets the
         * same badge colour.
         */
        private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
        private TextDrawable.IBuilder mDrawableBuilder;
        private ImageView badgeImage;
        private TextView vehicleNumberText;
        private ImageView callButton;
        private TextView assignedDateText;
        private ImageView statusImage;
        private TextView statusText;
        private ImageView firstStatus;
        private ImageView secondStatus;
        private ImageView thirdStatus;
        private ImageView fourthStatus;
        private ImageView fifthStatus;
        private ImageView sixthStatus;

        ViewHolder(View v) {
            super(v);
            badgeImage = v.findViewById(R.id.person_photo);
            vehicleNumberText = v.findViewById(R.id.person_name);
            callButton = v.findViewById(R.id.person_edit);
            statusImage= v.findViewById(R.id.amb_photo);
            assignedDateText = v.findViewById(R.id.tvassigneddate);
            statusText = v.findViewById(R.id.amd_name);
            firstStatus=v.findViewById(R.id.one);
            secondStatus=v.findViewById(R.id.two);
            thirdStatus=v.findViewById(R.id.three);
            fourthStatus=v.findViewById(R.id.four);
            fifthStatus=v.findViewById(R.id.five);
            sixthStatus=v.findViewById(R.id.six);
            mDrawableBuilder = TextDrawable.builder().round();
        }

        void bind(final int position) {
            // The badge text is position plus one, and the colour is keyed by the boxed position,
            // whose hash is the number itself. Position 0 shows "1" in the first colour, and
            // position 14 wraps back to the first colour.
            TextDrawable drawable = mDrawableBuilder.build("" + (position+1), mColorGenerator.getColor(position));
            badgeImage.setImageDrawable(drawable);
            vehicleNumberText.setText(items.get(position).getRvehicleno());
            // The listener captures position and looks the item up only when tapped, so it reads
            // whatever list is loaded at that moment.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null contact makes the button do nothing. Without the CALL_PHONE
                    // permission the dialer opens with the number instead.
                    Intent callIntent = new Intent(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                    if(items.get(position).getRvehiclecontact()!=null) {
                        callIntent.setData(Uri.parse("tel:" + items.get(position).getRvehiclecontact().trim()));
                        context.startActivity(callIntent);

                    }
                }
            });
            assignedDateText.setText("Assigned At :- "+items.get(position).getRassigntime());
            // Starts at six and loses one for each event field that is null or empty, so it ends
            // as the number of filled fields, from 0 to 6. It is used below to choose which field
            // to show as the last event time.
            int count = 6;
            // A null field and an empty string both get the wrong icon and both lower count. Only
            // a non-empty value gets a tick.
            if (items.get(position).getRfirst()!=null) {
                if (!TextUtils.isEmpty(items.get(position).getRfirst())) {
                    firstStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick));
                } else {
                    firstStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                    count--;
                }
            } else {
                firstStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                count--;
            }
            if (items.get(position).getRsecond()!=null) {
                if (!TextUtils.isEmpty(items.get(position).getRsecond())) {
                    secondStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick));
                } else {
                    secondStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                    count--;
                }
            } else {
                secondStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                count--;
            }
            if (items.get(position).getRthird()!=null) {
                if (!TextUtils.isEmpty(items.get(position).getRthird())) {
                    thirdStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick));
                } else {
                    thirdStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                    count--;
                }
            } else {
                thirdStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                count--;
            }
            if (items.get(position).getRfourth()!=null) {
                if (!TextUtils.isEmpty(items.get(position).getRfourth())) {
                    fourthStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick));
                } else {
                    fourthStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                    count--;
                }
            } else {
                fourthStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                count--;
            }
            if (items.get(position).getRfifth()!=null) {
                if (!TextUtils.isEmpty(items.get(position).getRfifth())) {
                    fifthStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick));
                } else {
                    fifthStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                    count--;
                }
            } else {
                fifthStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                count--;
            }
            if (items.get(position).getRsixth() != null) {
                if (!TextUtils.isEmpty(items.get(position).getRsixth())) {
                    sixthStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick));
                } else {
                    sixthStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                    count--;
                }
            } else {
                sixthStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wrong));
                count--;
            }
            // Cleared first: the holder may still show an earlier item's status.
            statusImage.setImageDrawable(null);
            statusText.setText("");
            // Borrows the date text's colours to undo the red that a delayed item may have set on
            // this holder earlier.
            statusText.setTextColor(assignedDateText.getTextColors());
            // TextUtils.isEmpty is true for null too, so a missing start-press time leaves the
            // status cleared.
            if (!TextUtils.isEmpty(items.get(position).getRstartpresstime())) {
                statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gmob));
                statusText.setText("All Events are Pressed :- " + items.get(position).getRstartpresstime());
            }
            // Checked after the start-press branch, so when both values are present the delay's
            // image, text and red colour replace the start-press ones.
            if (!TextUtils.isEmpty(items.get(position).getRdelaytime())) {
                statusImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mob));
                String time="";
                // count picks the field to show. For example, if the first three fields are filled
                // and the rest are null, count is 3 and getRthird is shown. This is the last
                // filled field only when the filled ones come first. A count of 0 leaves time
                // empty.
                if(count==1){
                    time=items.get(position).getRfirst();
                }else if(count==2){
                    time=items.get(position).getRsecond();
                }else if(count==3){
                    time=items.get(position).getRthird();
                }else if(count==4){
                    time=items.get(position).getRfourth();
                }else if(count==5){
                    time=items.get(position).getRfifth();
                }else if(count==6){
                    time=items.get(position).getRsixth();
                }
                statusText.setText("Last Event Time ("+count+") :- " + "\n" + time+".\nDelay in Minutes :- " + items.get(position).getRdelaytime());
                statusText.setTextColor(Color.RED);
            }
        }

    }
    /**
     * A full notifyDataSetChanged is used because the whole list may differ. Passing null gives
     * zero rows.
     */
    public void loadItems(List<VehicleRelease> vehicleReleaseList){
        this.items=vehicleReleaseList;
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row slot rather than any property of
        // the VehicleRelease at that slot.
        return position;
    }

    /**
     * Every position is its own view type, so a holder is reused only for the position it was made
     * for. bind clears the image, the summary text and its colour before setting them, so a new
     * list's row shows none of an earlier binding's.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
