/*
 * Feeds burble detail fragments to a pager, one per burble, and builds each fragment from its
 * position and burble. The list can be replaced as a whole or reset to a single burble.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.ui.fragment.BurbleDetailViewFragment;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;

public class BurbleDetailViewPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<Burble> burbleArrayList = new ArrayList<Burble>();
	
	public BurbleDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

	public void setData(ArrayList<Burble> arr) {
		this.burbleArrayList = arr;

		ErrorHandler.logDebug("리스트",  "리스트 : " + burbleArrayList.size());
		notifyDataSetChanged();
	}
	
	public void setData(Burble burble) {
		// Clears the held list in place, so a list passed earlier to setData(ArrayList) is emptied
		// as well before only this burble is left.
		this.burbleArrayList.clear();
						
		this.burbleArrayList.add(burble);

		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return burbleArrayList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return BurbleDetailViewFragment.newInstance(position, burbleArrayList.get(position));
	}

}
