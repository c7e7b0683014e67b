/*
 * Keeps the local friend table in step with follow and block data, mapping cursor rows to Friend
 * objects. Single lookups, block checks and relationship lists each read their own query layout,
 * and chat friends are built by Friend.create from the cursor. Bulk inserts run inside one adapter
 * transaction, and followers passed separately are stored with their follower flag cleared.
 */
package com.welvotec.welvotec.service.db;

import android.database.Cursor;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.service.persist.DBAdapter;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FriendService extends CommonService {
    protected final String TAG = getClass().getSimpleName();

    public FriendService(DBAdapter dbAdapter, int userCode) {
        super(dbAdapter, userCode);
    }

    public Friend selectFriend(Integer userCode) {
        // Columns 0 and 2 to 8 are read, skipping column 1; an empty cursor gives null.
        Cursor cursor = dbAdapter.select_friend(userCode);
        Friend friend = null;
        if (cursor.moveToNext()) {
            friend = new Friend();
            friend.setUserCode(cursor.getInt(0));
            friend.setName(cursor.getString(2));
            friend.setAvatarCode(cursor.getString(3));
            friend.setIsFollowing(cursor.getInt(4));
            friend.setIsFollower(cursor.getInt(5));
            friend.setIsBlocked(cursor.getInt(6));
            friend.setFollowing_date(cursor.getString(7));
            friend.setFollower_date(cursor.getString(8));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return friend;
    }


    public void deleteFriend(int targetUserCode) {
        dbAdapter.delete_friend(targetUserCode);
    }

    public void insertFriend(Friend friend) {
        dbAdapter.insert_friend(friend);
    }

    public boolean isBlock(Integer targetUserCode) {
        // Any row, whatever its content, makes the target count as blocked.
        Cursor cursor = dbAdapter.select_blockedFriend(targetUserCode);

        int count = cursor.getCount();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return (count != 0);
    }

    public List<Friend> selectFriends(Const.Relationship relationship) {
        List<Friend> friends = new ArrayList<>();

        Cursor cursor = null;

        try {
            // The cursor is created inside the try so the finally can close it even when the query
            // or mapping fails; errors are logged and the friends read so far are returned.
            cursor = dbAdapter.select_friends(relationship);

            while (cursor.moveToNext()) {
                Friend friend = new Friend();
                // In this query every field sits two columns later than in select_friend, starting
                // with the user code at column 2.
                friend.setUserCode(cursor.getInt(2));
                friend.setName(cursor.getString(4));
                friend.setAvatarCode(cursor.getString(5));
                friend.setIsFollowing(cursor.getInt(6));
                friend.setIsFollower(cursor.getInt(7));
                friend.setIsBlocked(cursor.getInt(8));
                friend.setFollowing_date(cursor.getString(9));
                friend.setFollower_date(cursor.getString(10));

                friends.add(friend);
            }
        } catch (Exception e) {
            ErrorHandler.logError(TAG, e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return friends;
    }


    public ArrayList<Friend> selectChatFriends() {
        final Cursor cursor = dbAdapter.getChatFriends();
        final ArrayList<Friend> result = new ArrayList<Friend>();
        while (cursor.moveToNext()) {
            Friend friend = new Friend();
            // The result is whatever create returns for the current row; the new Friend only
            // serves to call it.
            result.add(friend.create(cursor));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    public void insertFriends(List<Friend> response, Set<Friend> followers) {
        dbAdapter.beginTransaction();
        for (Friend friend : response) {
            dbAdapter.insert_friend(friend);
        }
        // Followers are written after the response list, and their isFollower flag is set to 0 on
        // the caller's objects before each insert.
        for (Friend follower : followers) {
            follower.setIsFollower(0);
            dbAdapter.insert_friend(follower);
        }
        dbAdapter.endTransaction();
    }

    public void insertFriends(List<Friend> response) {
        dbAdapter.beginTransaction();
        for (Friend friend : response) {
            dbAdapter.insert_friend(friend);
        }
        dbAdapter.endTransaction();
    }
}
