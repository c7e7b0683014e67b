/*
 * Blocked tab of the friends pager. It gives FollowingListBaseFragment its tab, layout and view
 * ids, and supplies the user's blocked list as the data source.
 */
package com.welvotec.welvotec.ui.fragment;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.FriendListBaseActor;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.fragment.FollowingFragment.FollowingTab;

/**
 * Blocked tab: the users I blocked, from the FriendBlocked actor.
 */
public class FollowingBlockedFragment extends FollowingListBaseFragment {

    public FollowingBlockedFragment() {
        super(FollowingTab.BLOCKED, R.layout.fragment_following_blocked, R.id.edit_search_blocked,
                R.id.button_search_blocked, R.id.btn_clear_text_blocked, R.id.swipe_refresh_blocked,
                R.id.list_blocked);
    }

    /**
     * Returns the user's FriendBlocked actor, the list the base class works on for this tab.
     */
    @Override
    FriendListBaseActor getFriendList(User user) {
        return user.getFriendBlocked();
    }
}
