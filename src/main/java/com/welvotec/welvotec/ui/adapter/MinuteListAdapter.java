package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.ui.activity.SettingsLocationPolicyActivity;

/**
 * Minutes 0 to 59 for the location share interval. A tapped row hands its minute to
 * changeIntervalByMinute, which also closes the list.
 */
public class MinuteListAdapter extends BaseAdapter {

    private static final int MINUTES = 60;

    private final SettingsLocationPolicyActivity activity;
    private final LayoutInflater mInflater;

    public MinuteListAdapter(SettingsLocationPolicyActivity activity) {
        this.activity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return MINUTES;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_select_value, parent, false);
        }
        TextView text_select_value = (TextView) convertView.findViewById(R.id.text_select_value);
        text_select_value.setText(String.valueOf(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeIntervalByMinute(getItem(position));
            }
        });
        return convertView;
    }
}
