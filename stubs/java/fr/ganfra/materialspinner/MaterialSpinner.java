/*
 * Stand-in for the MaterialSpinner library (fr.ganfra.materialspinner), which no package registry
 * here serves. Only what the app calls: a Spinner whose adapter gets a hint row (the layout's
 * android:prompt) at position 0, and whose setError shows the error on the spinner's shown row.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {

    private CharSequence error;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(new HintAdapter(adapter));
    }

    public void setError(CharSequence error) {
        this.error = error;
        View shown = getSelectedView();
        if (shown instanceof TextView) {
            ((TextView) shown).setError(error);
        }
    }

    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter items;

        HintAdapter(SpinnerAdapter items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? getPrompt() : items.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // A Spinner allows one view type, so rows are not recycled: the hint row and the
        // adapter's rows look different.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintRow() : items.getView(position - 1, null, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintRow() : items.getDropDownView(position - 1, null, parent);
        }

        private View hintRow() {
            TextView hint = new TextView(getContext());
            hint.setText(getPrompt());
            hint.setTextColor(Color.GRAY);
            hint.setPadding(16, 16, 16, 16);
            hint.setError(error);
            return hint;
        }
    }
}
