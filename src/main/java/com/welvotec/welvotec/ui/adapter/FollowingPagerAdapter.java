/*
 * Supplies the three pages of the follow-management screen. It creates one fragment per tab when
 * the adapter is built, and getItem returns those same instances. Position 0 maps to following, 1
 * to followers, and any other position to blocked. The fragment fields are public, so the owner
 * can reach each page directly.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.welvotec.welvotec.ui.fragment.FollowingBlockedFragment;
import com.welvotec.welvotec.ui.fragment.FollowingFollowersFragment;
import com.welvotec.welvotec.ui.fragment.FollowingFollowingFragment;

public class FollowingPagerAdapter extends FragmentPagerAdapter {

	public FollowingFollowingFragment followingFollowingFragment = new FollowingFollowingFragment();
	public FollowingFollowersFragment followingFollowersFragment = new FollowingFollowersFragment();
	public FollowingBlockedFragment followingBlockedFragment = new FollowingBlockedFragment();

	public FollowingPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		// Fixed at three pages, one per fragment field.
		return 3;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment;

		switch (position) {
		case 0:
			fragment = followingFollowingFragment;
			break;
		case 1:
			fragment = followingFollowersFragment;
			break;
		default:
			fragment = followingBlockedFragment;
			break;
		}

		return fragment;
	}
}
