/*
 * Hosts the friends screen: a ViewPager of three list pages with a row of tab buttons above it.
 * Clicking a tab moves the pager to page 0, 1 or 2. Every page change, whether from a swipe or a
 * click, goes through changeTabButton, so the highlighted tab always follows the current page.
 * FollowingTab lists the same order as the pages.
 */
package com.welvotec.welvotec.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.ui.adapter.FollowingPagerAdapter;

/**
 * Friends screen of MainActivity: three tabs (following, followers, blocked) over a pager.
 */
public class FollowingFragment extends Fragment {

    /**
     * The list a FollowingListAdapter shows; the order matches the pager pages.
     */
    public enum FollowingTab {
        /**
         * The ordinals 0, 1 and 2 match the pager indexes used by the tab clicks and by
         * changeTabButton.
         */
        FOLLOWING, FOLLOWERS, BLOCKED
    }

    private View tab_following;
    private TextView text_following;
    private View tab_followers;
    private TextView text_followers;
    private View tab_blocked;
    private TextView text_blocked;

    /**
     * Set in onCreateView and null before then, which changeToFirstPage checks for.
     */
    ViewPager view_pager_following;
    FollowingPagerAdapter followingPagerAdapter;

    public FollowingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following, container, false);

        tab_following = view.findViewById(R.id.tab_following);
        text_following = (TextView) view.findViewById(R.id.text_following);
        tab_followers = view.findViewById(R.id.tab_followers);
        text_followers = (TextView) view.findViewById(R.id.text_followers);
        tab_blocked = view.findViewById(R.id.tab_blocked);
        text_blocked = (TextView) view.findViewById(R.id.text_blocked);

        view_pager_following = (ViewPager) view.findViewById(R.id.view_pager_following);

        // The tab fragments live in this fragment's own manager, so a FollowingFragment made anew
        // by MainActivity never gets the pages of an earlier one back.
        followingPagerAdapter = new FollowingPagerAdapter(getChildFragmentManager());
        view_pager_following.setAdapter(followingPagerAdapter);
        // All three lists stay alive while switching tabs.
        view_pager_following.setOffscreenPageLimit(2);

        view_pager_following.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for setCurrentItem calls that change the page, which keeps
                // the tab highlight in step.
                changeTabButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tab_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages 0, 1 and 2 are following, followers and blocked, the same order as
                // FollowingTab.
                view_pager_following.setCurrentItem(0);
            }
        });

        tab_followers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pager_following.setCurrentItem(1);
            }
        });

        tab_blocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pager_following.setCurrentItem(2);
            }
        });

        // The page listener is not called for the page shown at start, so the highlight is set
        // once here. For example, page 0 makes the following tab selected and leaves the other two
        // gray.
        changeTabButton(view_pager_following.getCurrentItem());

        return view;
    }

    /**
     * Called by MainActivity when the following menu is chosen while this screen is shown.
     */
    public void changeToFirstPage() {
        if (view_pager_following != null) {
            view_pager_following.setCurrentItem(0);
        }
    }

    /**
     * Highlights the tab of the page; any page other than 0 or 1 is the blocked page.
     */
    final void changeTabButton(int page) {
        setTabText(text_following, page == 0);
        setTabText(text_followers, page == 1);
        // For example, page 2 gives false, false, true; any index outside 0 to 2 also marks
        // blocked.
        setTabText(text_blocked, page != 0 && page != 1);
    }

    private void setTabText(TextView textTab, boolean selected) {
        // The selected tab gets common_blue and grows to 104 percent; the others get common_gray
        // at normal size. Resetting the scale to 1 is what shrinks a tab back after it loses the
        // selection.
        textTab.setTextColor(getResources().getColor(selected ? R.color.common_blue : R.color.common_gray));
        textTab.setScaleX(selected ? 1.04f : 1f);
        textTab.setScaleY(selected ? 1.04f : 1f);
    }
}
