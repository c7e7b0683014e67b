/*
 * Lists settings menu entries from two parallel arrays, pairing the icon resource and the text at
 * the same index in each row.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.welvotec.R;

public class SettingsMenuListAdapter extends BaseAdapter {

    LayoutInflater mInflater;

    int[] settingItemIcon;
    String[] settingItemText;

    /**
     * The row count comes from settingItemText alone, so settingItemIcon must have at least as
     * many entries.
     */
    public SettingsMenuListAdapter(Context context, int[] settingItemIcon, String[] settingItemText) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.settingItemIcon = settingItemIcon;
        this.settingItemText = settingItemText;
    }

    @Override
    public int getCount() {
        return settingItemText.length;
    }

    @Override
    public String getItem(int position) {
        return settingItemText[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are; icon and text are both rebound on every call so no
        // earlier content remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_settings_menu, parent, false);
        }

        ImageView image_settings_icon = (ImageView) convertView.findViewById(R.id.image_settings_icon);
        TextView text_settings_item = (TextView) convertView.findViewById(R.id.text_settings_item);

        image_settings_icon.setImageResource(settingItemIcon[position]);
        text_settings_item.setText(settingItemText[position]);

        return convertView;
    }
}
