/*
 * Pushes a user's new avatar into the locally stored chat rooms and friends, taking either an
 * Avatar directly or the sender fields of an incoming GCM message.
 */
package com.welvotec.welvotec.service.db;

import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.gcm.GCMMessage;
import com.welvotec.welvotec.service.persist.DBAdapter;

/*
아바타 정보를 업데이트하는 클래스입니다.
아바타 정보는 채팅방과 친구 2개의 테이블에 저장되어 있으므로 트랜잭션 안에서 함께 업데이트합니다.
 */

public class AvatarService extends CommonService {
    protected final String TAG = getClass().getSimpleName();

    public AvatarService(DBAdapter dbAdapter, int userCode) {
        super(dbAdapter, userCode);
    }


    public void updateAvatar(Avatar avatar) {
        dbAdapter.beginTransaction();
        dbAdapter.update_avatar_chatroom(avatar);
        dbAdapter.update_avatar_friend(avatar);
        dbAdapter.endTransaction();
    }

    public void updateAvatar(GCMMessage message){
        // The sender's user code, avatar code and name become the Avatar, so push messages reuse
        // the same transactional update.
        Avatar avatar = new Avatar(
                message.getSender().getUserCode(),
                message.getSender().getAvatarCode(),
                message.getSender().getName()
        );
        updateAvatar(avatar);
    }
}
