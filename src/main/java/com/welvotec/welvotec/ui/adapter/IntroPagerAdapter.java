/*
 * Supplies the intro screen's five fragments on demand: positions 0 to 3 become IntroPageFragment
 * instances built from their position, and any higher position becomes a LoginFragment.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.welvotec.welvotec.ui.fragment.IntroPageFragment;
import com.welvotec.welvotec.ui.fragment.LoginFragment;

/**
 * Pages 0 to 3 preview the app; page 4 is the login page.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position < 4) {
            return IntroPageFragment.newInstance(position);
        }
        return new LoginFragment();
    }

    @Override
    public int getCount() {
        // Must stay one above the last intro index, or the login page could never be reached.
        return 5;
    }
}
