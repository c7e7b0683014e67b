/*
 * Maps a tapped notification's extras onto one MainActivity queue message, so that the navigation
 * is done by MessageDispatchRunnable. onCreate queues the message, brings up MainActivity and then
 * finishes, so this screen never stays open.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.MessageData;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.gcm.GCMChatData;
import com.welvotec.welvotec.model.gcm.GCMNotificationData;
import com.welvotec.welvotec.util.ErrorHandler;

/**
 * Target of the status-bar notification (service/gcm/NotificationAdapter). Shows nothing: it turns
 * the notification's extras into a MainActivity message, brings MainActivity up and finishes.
 */
public class NotificationActivity extends Activity {

    final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MessageData message = toMessage(getIntent());
        ErrorHandler.logDebug(TAG, "notification message: " + message);
        if (message != null) {
            // A null message queues nothing, and MainActivity is still brought up below.
            MainActivity.addMessage(message);
        }
        MyApplication.runMainActivity(this);
        finish();
    }

    /**
     * Chat 1 opens the room, chat 7 (shared burble) goes through the link message; notice 1 reply,
     * 2 link and 5 nearby open the burble, 3 the popped burble list, 4 the mentioning burble.
     * Returns null for anything else, which just opens MainActivity.
     */
    private MessageData toMessage(Intent intent) {
        String type = intent.getStringExtra("type");
        // Missing extras read as 0; a msg_type of 0 matches no case, so the result is null.
        int msgType = intent.getIntExtra("msg_type", 0);
        int mngCd = intent.getIntExtra("mng_cd", 0);
        int extCd = intent.getIntExtra("ext_cd", 0);

        // The constant is compared against the extra, so a missing type (null) falls through to
        // the final return null.
        if (GCMChatData.getType().equals(type)) {
            ChatRoomNormal room = new ChatRoomNormal();
            // mng_cd becomes the room code used by the createNormalRoom branch to look up or
            // create the room.
            room.setRoomCode(mngCd);
            room.setName(intent.getStringExtra("nicknm"));
            switch (msgType) {
                case 1: return new MessageData("createNormalRoom", room);
                case 7: return new MessageData("goLinkByNotificationNormal", room);
                default: return null;
            }
        }
        if (GCMNotificationData.getType().equals(type)) {
            // The pair order (mng_cd, ext_cd) is the order in which the dispatch branches pass the
            // two ids to the cache, view and notice calls. For example, mng_cd 40 and ext_cd 7
            // give Pair(40, 7).
            Pair<Integer, Integer> burble = Pair.create(mngCd, extCd);
            switch (msgType) {
                case 1:
                case 2:
                case 5: return new MessageData("goEventByNotification", burble);
                // There is no payload, and the goPoppedBurbleList branch it leads to does not read
                // one.
                case 3: return new MessageData("goPoppedBurbleListByNotification", null);
                case 4: return new MessageData("goMentionAtMe", burble);
                default: return null;
            }
        }
        return null;
    }
}
