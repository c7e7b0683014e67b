/*
 * Followers tab of the friends pager. It gives FollowingListBaseFragment its tab, layout and view
 * ids, and supplies the list of users who follow the current user.
 */
package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.FriendListBaseActor;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.fragment.FollowingFragment.FollowingTab;

/**
 * Followers tab: the users who follow me, from the FriendFollowers actor.
 */
public class FollowingFollowersFragment extends FollowingListBaseFragment {

    public FollowingFollowersFragment() {
        super(FollowingTab.FOLLOWERS, R.layout.fragment_following_followers, R.id.edit_search_followers,
                R.id.button_search_followers, R.id.btn_clear_text_followers, R.id.swipe_refresh_followers,
                R.id.list_followers);
    }

    /**
     * Returns the user's FriendFollowers actor, the list the base class works on for this tab.
     */
    @Override
    FriendListBaseActor getFriendList(User user) {
        return user.getFriendFollowers();
    }
}
