/*
 * Serves three tabs, pinned, passed and deleted burbles, to a pager from fragments created once
 * along with the adapter.
 */
package com.welvotec.welvotec.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.ui.fragment.MyBurbleDeletedFragment;
import com.welvotec.welvotec.ui.fragment.MyBurblePassedFragment;
import com.welvotec.welvotec.ui.fragment.MyBurblePinnedFragment;

public class MyBurblePagerAdapter extends FragmentPagerAdapter {

    /**
     * Public so callers can reach each tab's fragment directly; getItem hands out these same
     * instances.
     */
    public MyBurblePinnedFragment myBurblePinnedMyFragment = new MyBurblePinnedFragment();
    public MyBurblePassedFragment myBurblePassedFragment = new MyBurblePassedFragment();
    public MyBurbleDeletedFragment myBurbleDeletedFragment = new MyBurbleDeletedFragment();

    public MyBurblePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Fixed at three to match the positions getItem handles.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {

        AuthenticatedFragment result;

        switch (position) {
            case 0:
                result = myBurblePinnedMyFragment;
                break;
            case 1:
                result = myBurblePassedFragment;
                break;
            // Any position other than 0 or 1 falls through to the deleted tab.
            default:
                result = myBurbleDeletedFragment;
                break;
        }

        return result;
    }

}
