/*
 * Following tab of the friends pager. It gives FollowingListBaseFragment its tab, layout and view
 * ids, and supplies the list of users the current user follows.
 */
package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.FriendListBaseActor;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.fragment.FollowingFragment.FollowingTab;

/**
 * Following tab: the users I follow, from the FriendFollowings actor.
 */
public class FollowingFollowingFragment extends FollowingListBaseFragment {

    public FollowingFollowingFragment() {
        super(FollowingTab.FOLLOWING, R.layout.fragment_following_following, R.id.edit_search_following,
                R.id.button_search_following, R.id.btn_clear_text_following, R.id.swipe_refresh_following,
                R.id.list_following);
    }

    /**
     * Returns the user's FriendFollowings actor, the list the base class works on for this tab.
     */
    @Override
    FriendListBaseActor getFriendList(User user) {
        return user.getFriendFollowings();
    }
}
