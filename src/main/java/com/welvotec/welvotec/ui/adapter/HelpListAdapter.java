/*
 * Shows a fixed array of strings as a simple list, one text row per entry, with each row's id
 * equal to its position.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.welvotec.R;

public class HelpListAdapter extends BaseAdapter {
	
	String[] settingItemText;
	LayoutInflater mInflater;
	
	public HelpListAdapter(Context c, String[] settingItemText) {
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.settingItemText = settingItemText;
	}
	
	@Override
	public int getCount() {
		// A null array throws here; an empty one gives an empty list.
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

		// Recycled rows are reused, and only their text is replaced.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.help_list_item, parent, false);
		}
		
		TextView vv = (TextView) convertView.findViewById(R.id.help_item_textview);
		vv.setText(settingItemText[position]);
		
		return convertView;
	}

}
