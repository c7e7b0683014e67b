/*
 * Backs a list of integer rows whose value is their own position, so getItem and getItemId both
 * return the position. Subclasses choose the row count and react to taps by overriding
 * onNumberSelected, which getView wires to each row.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.welvotec.R;

/**
 * The numbers 0 to count - 1, one a row. A tapped row hands its number to onNumberSelected.
 */
public abstract class NumberListAdapter extends BaseAdapter {

    private final int count;
    private final LayoutInflater mInflater;

    NumberListAdapter(Context context, int count) {
        this.count = count;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    abstract void onNumberSelected(int number);

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Integer getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their inflated layout; only the text and the click listener are bound
        // again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_select_value, parent, false);
        }
        TextView text_select_value = (TextView) convertView.findViewById(R.id.text_select_value);
        text_select_value.setText(String.valueOf(position));
        // A new listener for every bind captures this row's position, so a recycled view never
        // reports the number it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNumberSelected(getItem(position));
            }
        });
        return convertView;
    }
}
