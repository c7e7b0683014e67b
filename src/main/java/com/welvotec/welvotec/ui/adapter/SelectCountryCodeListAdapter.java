/*
 * Shows the country-code entries from CountryCodeHeadNumber as a filterable list. resetList fills
 * it with every entry's name-plus-number string. searchCountryName keeps only the entries whose
 * target string SoundSearcher.isMatch accepts for the query. The stored display strings are later
 * turned back into a code or number through CountryCodeHeadNumber. When nothing matches, a single
 * placeholder row shows an empty-list message.
 */
package com.welvotec.welvotec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.util.CountryCodeHeadNumber;
import com.welvotec.welvotec.util.SoundSearcher;

import java.util.ArrayList;

public class SelectCountryCodeListAdapter extends BaseAdapter {


    LayoutInflater mInflater;

    Context context;

    /**
     * Display strings of the rows now shown, also used as the lookup keys passed back to
     * CountryCodeHeadNumber.
     */
    ArrayList<String> resultCountryCode = new ArrayList<>();

    CountryCodeHeadNumber countryCodeHeadNumber;

    public SelectCountryCodeListAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        countryCodeHeadNumber = new CountryCodeHeadNumber();

        resetList();
    }

    public void resetList() {
        resultCountryCode.clear();
        for (int i = 0; i < countryCodeHeadNumber.getCodeNumberCount(); i++) {
            resultCountryCode.add(countryCodeHeadNumber.getNamePlusNumber(i));
        }

        notifyDataSetChanged();
    }

    public void searchCountryName(String countryName) {
        resultCountryCode.clear();
        // An empty query restores the full list rather than matching nothing.
        if (countryName.equals("")) {
            resetList();
        } else {

            for (int i = 0; i < countryCodeHeadNumber.getCodeNumberCount(); i++) {
                if (SoundSearcher.isMatch(countryCodeHeadNumber.getTargetString(i), countryName)) {
                    resultCountryCode.add(countryCodeHeadNumber.getNamePlusNumber(i));
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * position must index a real entry; the placeholder row shown for an empty result has no entry
     * to look up.
     */
    public String getCodePlusNumber(int position) {
        return countryCodeHeadNumber.getCodePlusNumber(resultCountryCode.get(position));
    }

    public String getNumber(int position) {
        return countryCodeHeadNumber.getNumber(resultCountryCode.get(position));
    }

    @Override
    public int getCount() {
        // Reports one row when the list is empty so the placeholder message can be shown; getItem
        // then returns null and getItemId returns 0.
        return resultCountryCode != null && resultCountryCode.size() != 0 ? resultCountryCode.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return resultCountryCode != null && resultCountryCode.size() != 0 ? resultCountryCode.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return resultCountryCode != null && resultCountryCode.size() != 0 ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CountryCodeViewHolder holder;
        // A view without a holder tag is inflated fresh, so the cast below always finds a
        // CountryCodeViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.list_item_country_code, parent, false);

            holder = new CountryCodeViewHolder();

            holder.text_country_code_list_item = (TextView) convertView.findViewById(R.id.text_country_code_list_item);

            convertView.setTag(holder);

        } else holder = (CountryCodeViewHolder) convertView.getTag();

        if (resultCountryCode == null || resultCountryCode.size() == 0) {
            // country list가 비어있을 경우엔
            holder.text_country_code_list_item.setText(context.getString(R.string.select_country_code_list_empty_text));
        } else {
            holder.text_country_code_list_item.setText(resultCountryCode.get(position));
        }


        return convertView;
    }

    class CountryCodeViewHolder {
        TextView text_country_code_list_item;
    }
}
