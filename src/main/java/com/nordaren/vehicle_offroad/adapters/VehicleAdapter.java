/*
 * Shows a checkable list of vehicles in which each row's check mark and clickability follow the
 * vehicle's present status. A SparseBooleanArray keyed by position mirrors each row's checked
 * state. bind sets that state from the Vstatus and Vcstatus values, and a tap flips it and writes
 * "1" or "0" back into the item's Vcstatus. Later binds, and any holder of the same list,
 * therefore see the user's choice.
 */
package com.nordaren.vehicle_offroad.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.nordaren.vehicle_offroad.R;
import com.nordaren.vehicle_offroad.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.ViewHolder> {

    private List<Vehicle> items = new ArrayList<>();

    /**
     * Positions that were never stored read as false, which means unchecked.
     */
    SparseBooleanArray itemStateArray= new SparseBooleanArray();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.vehicle_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void loadItems(List<Vehicle> rItems) {
        this.items = rItems;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only rebound at the position it was
        // made for.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        CheckedTextView mCheckedTextView;
        TextView mTextView;

        ViewHolder(final View itemView) {
            super(itemView);
            mCheckedTextView = itemView.findViewById(R.id.checked_text_view);
            itemView.setOnClickListener(this);
            mTextView = itemView.findViewById(R.id.text_view);
        }

        void bind(final int position) {
            // Starts from the stored state; the branches below set both the checkbox and the
            // stored state from Vcstatus once the row was tapped, else from Vstatus.
            if (!itemStateArray.get(position, false)) {
                mCheckedTextView.setChecked(false);
            }
            else {
                mCheckedTextView.setChecked(true);
            }
            mCheckedTextView.setText(String.valueOf(items.get(position).getVehiclename()));
            String chosen = items.get(position).getVcstatus();
            // Vstatus "0" is checked only when Vcstatus is exactly "1", so null or any other value
            // starts unchecked; Vstatus itself must not be null.
            if (items.get(position).getVstatus().equals("0")) {
                mCheckedTextView.setChecked("1".equals(chosen));
                itemStateArray.put(position, "1".equals(chosen));
                mTextView.setText("Present Status :- On Road");
                itemView.setClickable(true);
                mTextView.setTextColor(Color.parseColor("#2aa12b"));
            }
            else {
                if (items.get(position).getVstatus().equals("1")) {
                    itemView.setClickable(true);
                    // Vstatus "1" defaults the other way: checked unless Vcstatus is exactly "0".
                    // With Vcstatus null the row starts checked, and one tap stores "0" so the
                    // next bind shows it unchecked.
                    mCheckedTextView.setChecked(!"0".equals(chosen));
                    itemStateArray.put(position, !"0".equals(chosen));
                    mTextView.setText("Present Status :- Single Shift Off Road");
                    mTextView.setTextColor(Color.parseColor("Blue"));
                }
                else {
                    // Any other Vstatus is forced checked and made unclickable, so taps no longer
                    // reach onClick and cannot clear it.
                    mCheckedTextView.setChecked(true);
                    itemStateArray.put(position, true);
                    itemView.setClickable(false);
                    mTextView.setText("Present Status :- Already Off Road");
                    mTextView.setTextColor(Color.parseColor("Red"));
                }

            }
        }

        @Override
        public void onClick(View v) {
            // The position is read from the adapter at tap time instead of being captured in bind.
            int adapterPosition = getAdapterPosition();
            if (!itemStateArray.get(adapterPosition, false)) {
                mCheckedTextView.setChecked(true);
                itemStateArray.put(adapterPosition, true);
                // Writing Vcstatus back keeps the item in step with the row, because bind rebuilds
                // the check mark from Vcstatus.
                items.get(adapterPosition).setVcstatus("1");
            }
            else  {
                mCheckedTextView.setChecked(false);
                itemStateArray.put(adapterPosition, false);
                items.get(adapterPosition).setVcstatus("0");
            }

        }
    }


}
