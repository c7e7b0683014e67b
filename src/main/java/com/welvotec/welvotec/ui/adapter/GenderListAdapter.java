/*
 * Lists three gender choices. The display names come from the genders string array and are paired
 * by position with the server codes. Tapping a row calls the activity's changeGender with that
 * row's code and hides the activity's list_gender. Row count and getItem come from the code array;
 * the names array supplies only the text.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.ui.activity.EditProfileGenderActivity;

/**
 * Gender choices of EditProfileGenderActivity. A tapped row hands its server code to
 * changeGender and closes the list.
 */
public class GenderListAdapter extends BaseAdapter {

    /**
     * Server codes in the order of the genders string array, as the activity keeps them.
     */
    private static final String[] GENDER_CODES = {"M", "F", "N"};

    private final EditProfileGenderActivity activity;
    private final LayoutInflater mInflater;
    private final String[] genderNames;

    public GenderListAdapter(EditProfileGenderActivity activity) {
        this.activity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getCount uses the code array, so this array needs at least three entries in the same
        // order. Position 2, for example, shows genderNames[2] and sends "N"; a shorter array
        // would throw in getView.
        genderNames = activity.getResources().getStringArray(R.array.genders);
    }

    @Override
    public int getCount() {
        return GENDER_CODES.length;
    }

    @Override
    public String getItem(int position) {
        return GENDER_CODES[position];
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Its text and click listener are reset below, so it never
        // keeps a previous position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_select_value, parent, false);
        }
        TextView text_select_value = (TextView) convertView.findViewById(R.id.text_select_value);
        text_select_value.setText(genderNames[position]);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.changeGender(getItem(position));
                activity.list_gender.setVisibility(View.GONE);
            }
        });
        return convertView;
    }
}
