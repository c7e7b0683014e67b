/*
 * Stores push messages as notices and reads unread notices back as notification objects. Both
 * paths apply the same type check, so only message types accepted on insert come back out. The
 * clear and read methods pass their ids straight to the database adapter, which does the actual
 * work.
 */
package com.welvotec.welvotec.service.db;

import android.database.Cursor;

import com.welvotec.welvotec.model.domain.Notification;
import com.welvotec.welvotec.model.gcm.GCMNotificationMessage;
import com.welvotec.welvotec.service.persist.DBAdapter;

import java.util.ArrayList;

public class NoticeService extends CommonService
{

	protected final String TAG = getClass().getSimpleName();

	public NoticeService(DBAdapter dbAdapter, int user_mng_cd) {
		super(dbAdapter, user_mng_cd);
	}

	// Only message types 1 to 5 are stored as notices
	private boolean isNoticeAlarmPossibility(Integer type){
		boolean isPossibility = false;
		// A null type is unboxed here and throws NullPointerException, and any value outside the
		// listed cases leaves the flag false.
		switch(type){
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				isPossibility = true;
				break;
		}
		return isPossibility;
	}


	public void insertNotice(GCMNotificationMessage message){
		
		// Messages of any other type are dropped without error and nothing is written.
		if(isNoticeAlarmPossibility(message.getData().getMessageType()))
			dbAdapter.insert_notice(message);

	}
	
	public ArrayList<Notification> selectUnreadNotice(){
		// Unread rows come back grouped by the adapter's query, and the fixed column positions
		// below depend on that query's column order.
		Cursor c = dbAdapter.select_event_unread_list_groupby();
		ArrayList<Notification> ret = new ArrayList<Notification>();
		while(c.moveToNext()){
			// Column 5 is read as the message type, and rows failing the same check as on insert
			// are skipped.
			if(isNoticeAlarmPossibility(c.getInt(5))){
			  ret.add(Notification.createBurbleNotification(c.getInt(2), c.getString(4), c.getString(3), c.getInt(0), c.getDouble(6), c.getInt(5), c.getInt(1), c.getInt(7)));
			}

		}
		// An empty cursor still reaches this close and yields an empty list, never null.
		c.close();		
		
		return ret;
	}


	
	public void clearNoticeReply(int BURBLE_ID, int REPLY_ID){
		dbAdapter.clearNoticeReply(BURBLE_ID, REPLY_ID);
		
	}
	
	public void clearNoticeLink(int BURBLE_ID, int USER_ID, int REPLY_ID){
		dbAdapter.clearNoticeLink(BURBLE_ID, USER_ID, REPLY_ID);
		
	}
	
	public void clearNoticePoppedBurble(){
		dbAdapter.clearNoticePoppedBurble();
		
	}
	
	public void clearNoticeMetionAtMe(int BURBLE_ID, int USER_ID){
		dbAdapter.clearNoticeMetionAtMe(BURBLE_ID, USER_ID);
	}
	
	public void clearNoticeBurbleNearby(int BURBLE_ID, int USER_ID){
		dbAdapter.clearNoticeBurbleNearby(BURBLE_ID, USER_ID);
		
	}
	
	/**
	 * The adapter's int result is returned unchanged.
	 */
	public int updateBurbleRead(int burble_id){
		return dbAdapter.update_notification_read_for_burble(burble_id);
	}
	


}
