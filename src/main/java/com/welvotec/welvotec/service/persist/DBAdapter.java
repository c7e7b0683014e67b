/*
 * Keeps the per-user local SQLite store for settings, notices, friends, chat rooms and chat
 * messages, with each query or update built from a table name, a WHERE clause and string
 * arguments. Most statements are limited to the logged-in user code given to the constructor,
 * through user_mng_cd_login or, in tb_settings, user_mng_cd. The constructor opens the database,
 * so methods can be called at once; Close ends use until open is called again. Methods that return
 * a Cursor leave closing it to the caller. Chat inserts and select_chat also rewrite the room
 * summary in tb_chatrooms, and the notice and alarm "clear" methods mark rows handled by replacing
 * an event_stamp of 0 with the current time.
 */
package com.welvotec.welvotec.service.persist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.domain.Friend;
import com.welvotec.welvotec.model.gcm.GCMChatMessage;
import com.welvotec.welvotec.model.gcm.GCMNotificationMessage;
import com.welvotec.welvotec.model.gcm.GCMSender;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;

public class DBAdapter {
	/**
	 * Runtime class name, used as the log tag by several methods.
	 */
	private String TAG = this.getClass().getName();

	private SQLiteDatabase db;
	private Context context;
	/**
	 * Logged-in user code, set once in the constructor; it becomes the string argument that limits
	 * most statements to this user's rows.
	 */
	private int userMngCd;
	
	/**
	 * Opens the database at once, so db is ready before any other method runs; the context comes
	 * from the application, not from the caller.
	 */
	public DBAdapter (int userMngCd) {
		context = MyApplication.getAppContext();
		this.userMngCd = userMngCd;
		this.open();
	}
	
	/**
	 * Tries a writable handle first and falls back to a readable one when SQLiteException is
	 * thrown; on that fallback handle only reads can succeed.
	 */
	public void open(){
		try{
			db = (new DBHelper(context)).getWritableDatabase();
		}catch(SQLiteException e){
			db = (new DBHelper(context)).getReadableDatabase();
		}
	}
	
	/**
	 * Must be paired with endTransaction on the same thread, because SQLiteDatabase transactions
	 * are bound to the thread that began them.
	 */
	public void beginTransaction(){
		db.beginTransaction();
	}
	
	/**
	 * Marks the transaction successful before ending it, so everything done since beginTransaction
	 * is committed together.
	 */
	public void endTransaction(){
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * After this call db stays closed, and every other method needs open() to run again first.
	 */
	public void Close() {
		db.close();
	}
	
	/**
	 * Removes the user's rows from the chat message, notice, friend and chat room tables in four
	 * separate deletes; tb_settings is kept, and delete_settings removes it. Callers wanting
	 * all-or-nothing can wrap this in beginTransaction/endTransaction.
	 */
	public void deleteMyData(){
		String user_mng_cd = Integer.valueOf(userMngCd).toString();
		db.delete(tb_chat_normal, "user_mng_cd_login = ?"   , new String[]{user_mng_cd});
		db.delete(tb_notice, "user_mng_cd_login = ?"   , new String[]{user_mng_cd});
		db.delete(tb_friends, "user_mng_cd_login = ?"   , new String[]{user_mng_cd});
		db.delete(tb_chatrooms, "user_mng_cd_login = ?", new String[]{user_mng_cd});
	}

	/*******************************************************************************************************************
	 *
	 * Application Settting Data
	 *
	 *******************************************************************************************************************/
	static final String tb_settings = "tb_settings";
	/**
	 * Creates the user's settings row only when none exists yet, and returns true only in that
	 * case. For example, a second call with interval 30 finds the row from the first call, changes
	 * nothing and returns false. Any exception is logged and also yields false.
	 */
	public boolean initial_insert_settings(int location_share_interval, String use){
		boolean result=false;
		Cursor c=null;
		try{
		// The query is limited to one row, so the count is either 0 or 1.
		c = select_settings(); 
		if(c.getCount()==0){
			ContentValues val = new ContentValues();
			val.put("user_mng_cd", userMngCd);
			val.put("location_share_interval", location_share_interval);
			val.put("use", use);
			db.insert(tb_settings, null, val);
			result=true;
		}
		}catch(Exception e){
			ErrorHandler.logDebug("DBAdapter", "DBAdapter:"+e);
		}finally{
			// Closed in finally so the cursor is released even when the insert throws.
			if(c!=null&&!c.isClosed()){c.close();}
		}
		return result;
	}
	/**
	 * Returns at most one row for the user; callers read the columns by index, so the order of
	 * this array must not change. The caller must close the cursor.
	 */
	public Cursor select_settings(){
		return  db.query(tb_settings, 
				new String[] {"idx","user_mng_cd","location_share_interval","use","AppLon","AppLat", "AppTileX","AppTileY","AppTileZ",
				"friend_auto_sync_yn","friend_sync_time","auto_login_yn","nearby_chat_level",
				"alarm", "alarm_vib", "alarm_snd", "alarm_pop", "alarm_event", "alarm_mention", "alarm_chat", "alarm_link",  "alarm_shout",
				"location_sync_time", "friends_sync_time", "chatrooms_sync_time",
				"map_auto_refresh", "map_day_night", "alarm_eventend"},
			    "user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()}, null,null,null,"1");
	}
	/**
	 * Deletes by primary key alone, with no check of the user code.
	 */
	public void delete_settings(String idx){
		db.delete(tb_settings, "idx = ?", new String[]{idx});
	}
	/**
	 * Removes every settings row of this user, after which the update_settings_* methods match no
	 * rows until initial_insert_settings creates one again.
	 */
	public void delete_settings(){
		db.delete(tb_settings, "user_mng_cd = ?",   new String[]{Integer.valueOf(userMngCd).toString()});
	}
	
	/**
	 * Both coordinates are stored as text through Double.toString, e.g. 127.5 becomes "127.5"; a
	 * null argument throws NullPointerException before any update.
	 */
	public void update_settings_location(Double lon, Double lat){
		ContentValues val = new ContentValues();
		val.put("AppLon", lon.toString());
		val.put("AppLat", lat.toString());
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	
	/**
	 * Updates the interval on every settings row of the user and logs the new value between bars
	 * so blanks are visible.
	 */
	public void update_settings_location_share_inteval(int location_share_interval){
		ContentValues val = new ContentValues();
		val.put("location_share_interval", location_share_interval);
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
		Log.i(TAG,"update_settings_location_share_inteval = |" + location_share_interval + "|");
	}
	
	/**
	 * Each alarm flag is stored as "Y" or "N" through toYN; when the user has no settings row, the
	 * update changes 0 rows and reports nothing.
	 */
	public void update_settings_alarm(boolean alarm){
		ContentValues val = new ContentValues();
		val.put("alarm",toYN(alarm));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	public void update_settings_alarm_vib(boolean alarm){
		ContentValues val = new ContentValues();
		val.put("alarm_vib",toYN(alarm));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	public void update_settings_alarm_snd(boolean alarm){
		ContentValues val = new ContentValues();
		val.put("alarm_snd",toYN(alarm));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	public void update_settings_alarm_pop(boolean alarm){
		ContentValues val = new ContentValues();
		val.put("alarm_pop",toYN(alarm));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	public void update_settings_alarm_event(boolean alarm){
		ContentValues val = new ContentValues();
		val.put("alarm_event",toYN(alarm));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	public void update_settings_alarm_mention(boolean alarm){
		ContentValues val = new ContentValues();
		val.put("alarm_mention",toYN(alarm));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	public void update_settings_alarm_chat(boolean alarm){
		ContentValues val = new ContentValues();
		val.put("alarm_chat",toYN(alarm));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	public void update_settings_alarm_link(boolean alarm){
		ContentValues val = new ContentValues();
		val.put("alarm_link",toYN(alarm));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	/**
	 * Writes the alarm_shout column.
	 */
	public void update_settings_alarm_near_event(boolean alarm){
		ContentValues val = new ContentValues();
		val.put("alarm_shout",toYN(alarm));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	
	/**
	 * The sync time is stored as a long exactly as given, with no conversion.
	 */
	public void update_settings_friends_sync_time(long sync_time){
		ContentValues val = new ContentValues();
		val.put("friends_sync_time",sync_time);
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	/**
	 * Same pattern as the friends sync time, on the chatrooms_sync_time column.
	 */
	public void update_settings_chatrooms_sync_time(long sync_time){
		ContentValues val = new ContentValues();
		val.put("chatrooms_sync_time",sync_time);
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	/**
	 * Stored as "Y" for true and "N" for false.
	 */
	public void update_settings_map_auto_refresh(boolean auto){
		ContentValues val = new ContentValues();
		val.put("map_auto_refresh",toYN(auto));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	public void update_settings_map_day_night(boolean day){
		ContentValues val = new ContentValues();
		val.put("map_day_night",toYN(day));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	public void update_settings_alarm_eventend(boolean day){
		ContentValues val = new ContentValues();
		val.put("alarm_eventend",toYN(day));
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}

	/**
	 * Writes the location_sync_time column, whatever the parameter's name says.
	 */
	public void update_location_sync_time(long friends_sync_time){
		ContentValues val = new ContentValues();
		val.put("location_sync_time",friends_sync_time);
		db.update(tb_settings, val,"user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString()});
	}
	
	
	
	/*******************************************************************************************************************
	 *
	 * Notice Data
	 *
	 *******************************************************************************************************************/
	static final String tb_notice = "tb_notice";
	 /**
	  * Collapses unhandled notices (event_stamp 0) into one row per mng_cd, user_mng_cd, msg_type
	  * and ext_cd, with count(*) in column 0 and the newest groups first. Three notices that share
	  * those four values come back as one row with count 3.
	  */
	 public Cursor select_event_unread_list_groupby(){
		 return db.query(tb_notice, new String[]{"count(*)","mng_cd","user_mng_cd","avtr_cd", "nicknm" ,"msg_type", "receive_stamp", "ext_cd"}
	     ,"user_mng_cd_login=? and event_stamp = ?", new String[]{Integer.valueOf(userMngCd).toString(),"0"},"mng_cd,user_mng_cd,msg_type,ext_cd", null,"receive_stamp desc");
	 }
	 /**
	  * Stores a push notice for the logged-in user, taking receive_stamp from the device clock
	  * rather than from the message. event_stamp is not set here, so the row has the column's
	  * default. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	  */
	 public Long insert_notice(GCMNotificationMessage message) {
		 ContentValues val = new ContentValues();
		 Double receive_stamp = WelvoTecDateTime.getCurrentTimeDouble();
		 GCMSender sender = message.getSender();
		 val.put("user_mng_cd", sender.getUserCode());
		 val.put("nicknm"	  , sender.getName());
		 val.put("avtr_cd"	  , sender.getAvatarCode());
		 val.put("msg_type"	  , message.getData().getMessageType());
		 val.put("mng_cd"	  , message.getData().getObjectCode());
		 val.put("receive_stamp", receive_stamp);
		 val.put("user_mng_cd_login", userMngCd);
		 val.put("ext_cd", message.getData().getExtensionCode());
		 return db.insert(tb_notice, null, val);
	 }
	 /**
	  * Marks unhandled notices of types 1, 2 and 5 with the given mng_cd as handled, using one
	  * stamp across three updates. The result is always 0, whatever number of rows changed.
	  */
	 public int update_notification_read_for_burble(int mng_cd) {
		 ErrorHandler.logDebug(TAG,"update notification read for burble: " + mng_cd);
		Double event_stamp = WelvoTecDateTime.getCurrentTimeDouble();
		ContentValues val = new ContentValues();
		val.put("event_stamp", event_stamp);
		// The condition event_stamp = 0 keeps rows already handled at their first handled time, so
		// calling again changes nothing.
		db.update(tb_notice, val,"user_mng_cd_login=? and msg_type=1 and mng_cd=? and event_stamp = 0",  new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(mng_cd).toString()});
		db.update(tb_notice, val,"user_mng_cd_login=? and msg_type=2 and mng_cd=? and event_stamp = 0",  new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(mng_cd).toString()});
		db.update(tb_notice, val,"user_mng_cd_login=? and msg_type=5 and mng_cd=? and event_stamp = 0",  new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(mng_cd).toString()});
		return 0;
	}
	 /**
	  * Handles only type 1 notices for one reply code sent by one user.
	  */
	 public void clearNoticeReply(int reply_mng_cd,int userCode) {
		 ContentValues val = new ContentValues();
		 Double event_stamp = WelvoTecDateTime.getCurrentTimeDouble();
		 val.put("event_stamp", event_stamp);
		 String msg_type = "1";
		 db.update(tb_notice, val,"user_mng_cd_login=? and msg_type=? and mng_cd=? and event_stamp = 0 and user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString(),msg_type,Integer.valueOf(reply_mng_cd).toString(),Integer.valueOf(userCode).toString()});
	}
	 /**
	  * Type 2 notices are matched on the burble code in mng_cd and the reply code in ext_cd, plus
	  * the sending user.
	  */
	 public void clearNoticeLink(int burble_mng_cd, int reply_mng_cd,int userCode) {
		 ContentValues val = new ContentValues();
		 Double event_stamp = WelvoTecDateTime.getCurrentTimeDouble();
		 val.put("event_stamp", event_stamp);
		 String msg_type = "2";
		 db.update(tb_notice, val,"user_mng_cd_login=? and msg_type=? and mng_cd=? and event_stamp = 0 and user_mng_cd=? and ext_cd=?", new String[]{Integer.valueOf(userMngCd).toString(),msg_type,Integer.valueOf(burble_mng_cd).toString(),Integer.valueOf(userCode).toString(),Integer.valueOf(reply_mng_cd).toString()});
	}
	 /**
	  * Marks every unhandled type 3 notice of the user, with no narrower key.
	  */
	 public void clearNoticePoppedBurble() {
		 ContentValues val = new ContentValues();
		 Double event_stamp = WelvoTecDateTime.getCurrentTimeDouble();
		 val.put("event_stamp", event_stamp);
		 String msg_type = "3";
		 db.update(tb_notice, val,"user_mng_cd_login=? and msg_type=? and event_stamp = 0", new String[]{Integer.valueOf(userMngCd).toString(),msg_type});
	}
	 /**
	  * Type 4 notices keep the burble in mng_cd and the user code in ext_cd.
	  */
	 public void clearNoticeMetionAtMe(int burble_mng_cd, int user_mng_cd) {
		 ContentValues val = new ContentValues();
		 Double event_stamp = WelvoTecDateTime.getCurrentTimeDouble();
		 val.put("event_stamp", event_stamp);
		 String msg_type = "4";
		 db.update(tb_notice, val,"user_mng_cd_login=? and msg_type=? and event_stamp = 0 and mng_cd=?  and ext_cd=?", new String[]{Integer.valueOf(userMngCd).toString(),msg_type,Integer.valueOf(burble_mng_cd).toString(), Integer.valueOf(user_mng_cd).toString()});
	}
	 /**
	  * Type 5 notices keep the shout code in mng_cd and the burble code in ext_cd.
	  */
	 public void clearNoticeBurbleNearby(int shout_mng_cd, int burble_mng_cd) {
		 ContentValues val = new ContentValues();
		 Double event_stamp = WelvoTecDateTime.getCurrentTimeDouble();
		 val.put("event_stamp", event_stamp);
		 String msg_type = "5";
		 db.update(tb_notice, val,"user_mng_cd_login=? and msg_type=? and event_stamp = 0 and mng_cd=?  and ext_cd=?", new String[]{Integer.valueOf(userMngCd).toString(),msg_type,Integer.valueOf(shout_mng_cd).toString(),Integer.valueOf(burble_mng_cd).toString()});
	}
	/******************************************************************************************************************
	*  for Firend List
	*******************************************************************************************************************/
	static final String tb_friends = "tb_friends";
	 /**
	  * Inserts the friend when no row exists for this user code and updates it otherwise; the
	  * check and the write are two steps, not one atomic statement. Exceptions are logged and
	  * swallowed.
	  */
	 public void insert_friend(Friend friend){
		 Cursor c =null;
			try{
				c = select_friend(friend.getUserCode());
				if(c.getCount()==0){
					ContentValues values = new ContentValues();
					
					values.put("user_mng_cd_login", userMngCd);
					values.put("user_mng_cd", friend.getUserCode());
					values.put("nicknm", friend.getName());
					values.put("avtr_cd", friend.getAvatarCode());
					// Following is written as 1 or 0 so the "1"/"0" filters in select_friends
					// match it.
					values.put("is_following", friend.isFollowing()?1:0);
					// The optional follower flag and dates are written only when present;
					// otherwise the columns get their defaults.
					if(friend.isFollower().isPresent()){values.put("is_follower", friend.isFollower().get()?1:0);}
					values.put("is_blocked", friend.isBlocked());
					if(friend.getFollowingDate().isPresent()){values.put("following_date", friend.getFollowingDate().get().toString());}
					if(friend.getFollowerDate().isPresent()){values.put("follower_date", friend.getFollowerDate().get().toString());}
					db.insert(tb_friends, null, values);
				}else{
					this.update_friend(friend);
				}
			}catch(Exception e){
				ErrorHandler.logDebug("DBAdapter", "DBAdapter:"+e);
			}finally{
				if(c!=null&&!c.isClosed()){c.close();}
			}    
	}
	 /**
	  * Following, Follower and Block select rows whose matching flag is 1. Any other relationship
	  * falls to the default branch, which returns friends that are neither followed nor blocked.
	  * The caller must close the cursor.
	  */
	 public Cursor select_friends(Const.Relationship rel){
		 switch (rel) {
		 case Following:
			 return db.query(tb_friends, 
						new String[]{"idx","user_mng_cd_login","user_mng_cd","nm","nicknm", "avtr_cd", "is_following", "is_follower", "is_blocked", "following_date", "follower_date" }, 
						"user_mng_cd_login=? and is_following=?", new String[]{Integer.valueOf(userMngCd).toString(), "1" }
					, null, null,null,null);
		 case Follower:
			 return db.query(tb_friends, 
						new String[]{"idx","user_mng_cd_login","user_mng_cd","nm","nicknm", "avtr_cd", "is_following", "is_follower", "is_blocked", "following_date", "follower_date" }, 
						"user_mng_cd_login=? and is_follower=?", new String[]{Integer.valueOf(userMngCd).toString(), "1" }
					, null, null,null,null);
		 case Block:
			 return db.query(tb_friends, 
						new String[]{"idx","user_mng_cd_login","user_mng_cd","nm","nicknm", "avtr_cd", "is_following", "is_follower", "is_blocked", "following_date", "follower_date" }, 
						"user_mng_cd_login=? and is_blocked=?", new String[]{Integer.valueOf(userMngCd).toString(), "1" }
					, null, null,null,null);
		 default:
			return db.query(tb_friends, 
				new String[]{"idx","user_mng_cd_login","user_mng_cd","nm","nicknm", "avtr_cd", "is_following", "is_follower", "is_blocked", "following_date", "follower_date" }, 
				"user_mng_cd_login=? and is_following=? and is_blocked=?", new String[]{Integer.valueOf(userMngCd).toString(), "0" ,"0"}
			, null, null,null,null);
		}
	}
	 /**
	  * At most one row, with no idx column; insert_friend uses its count to choose insert or
	  * update.
	  */
	 public Cursor select_friend(int user_mng_cd){
		return db.query(tb_friends, new String[]{"user_mng_cd","nm","nicknm", "avtr_cd", "is_following", "is_follower", "is_blocked", "following_date", "follower_date" }, 
					"user_mng_cd_login=? and user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(user_mng_cd).toString()}
			 		, null, null,null,"1");
	}
	 /**
	  * The cursor is empty unless this user code is stored as blocked, so its count works as a
	  * yes/no test.
	  */
	 public Cursor select_blockedFriend(int userCode){
		return db.query(tb_friends, 
						new String[]{"idx","user_mng_cd_login","user_mng_cd","nm","nicknm", "avtr_cd", "is_following", "is_follower", "is_blocked", "following_date", "follower_date" }, 
						"user_mng_cd_login=? and user_mng_cd=? and is_blocked=?", new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(userCode).toString(), "1" }
					, null, null,null,"1");
	}
	 /**
	  * Name and avatar are written only when non-null, so a Friend holding only flags does not
	  * blank them. Following and blocked are always written, and the optional fields only when
	  * present.
	  */
	 public void update_friend(Friend friend){
		 ContentValues values = new ContentValues();
		 if(friend.getName()!=null){values.put("nicknm", friend.getName());}
		 if(friend.getAvatarCode()!=null){values.put("avtr_cd", friend.getAvatarCode());}
		 values.put("is_following", friend.isFollowing()?1:0);
		 if(friend.isFollower().isPresent()){values.put("is_follower", friend.isFollower().get()?1:0);}
		 values.put("is_blocked", friend.isBlocked());
		 if(friend.getFollowingDate().isPresent()){values.put("following_date", friend.getFollowingDate().get().toString());}
		 if(friend.getFollowerDate().isPresent()){values.put("follower_date", friend.getFollowerDate().get().toString());}
		 if(values.size()>0){
			db.update(tb_friends, values, "user_mng_cd_login=? and user_mng_cd=?",
						new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(friend.getUserCode()).toString()});
		 }
	}
	 /**
	  * Deletes only this user's row for that friend.
	  */
	 public void delete_friend(int user_mng_cd) {
		 db.delete(tb_friends,"user_mng_cd_login=? and user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(user_mng_cd).toString()});
	}
	 /**
	  * Copies a changed avatar and name into the friend row of the same user code; tb_chatrooms
	  * gets the same values through update_avatar_chatroom.
	  */
	 public void update_avatar_friend(Avatar avatar){
		ContentValues values = new ContentValues();
		values.put("avtr_cd", avatar.getAvatarCode());
		values.put("nicknm", avatar.getName());
		db.update(tb_friends, values, "user_mng_cd_login=? and user_mng_cd=?",
					new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(avatar.getUserCode()).toString()});
	}
	
	
	/******************************************************************************************************************
	*  for ChatRooms List
	*******************************************************************************************************************/
	static final String tb_chatrooms = "tb_chatrooms";
	/**
	 * Lists rooms with inout_cd 1, newest time_sort first. ifnull turns a missing unread count
	 * into 0 and keeps the column name unread_cnt, so callers can read it by name.
	 */
	public Cursor getSortChatRoom(){
		return db.query(tb_chatrooms, new String[]{
				"room_mng_cd","user_mng_cd","nicknm","avtr_cd","word",
				"loc_yn_cd","loc_dtl_cd","active_cd","login_cd","inout_cd",
				"last_msg_type","last_msg","time_show","ifnull(unread_cnt,0) as unread_cnt","time_sort"}	
				,"user_mng_cd_login=? and inout_cd=?",new String[]{Integer.valueOf(userMngCd).toString(),"1"}	
				,null,null,"time_sort desc");
	}
	/**
	 * Returns the partner of each room the user is in (inout_cd 1) whose login_cd is not 2.
	 */
	public Cursor getChatFriends(){
		return db.query(tb_chatrooms, new String[]{
				"user_mng_cd","nicknm","avtr_cd"}	
				,"user_mng_cd_login=? and login_cd != ? and inout_cd = ?",new String[]{Integer.valueOf(userMngCd).toString(),"2", "1"}	
				,null,null,null);
	}
	/**
	 * Reads the stored unread_cnt counter rather than counting message rows; yields 0 when the
	 * room has no row. The cursor is closed here, unlike in the methods that return one.
	 */
	public int count_unread_chat_room(ChatRoomNormal normal){
		int unread = 0;
		Cursor c = db.query(tb_chatrooms, new String[]{"unread_cnt"}	
				,"room_mng_cd = ? and user_mng_cd_login=?",new String[]{Integer.valueOf(normal.getRoomCode()).toString(), Integer.valueOf(userMngCd).toString()}	
				,null, null,null);
		if(c.moveToNext()){
			unread = c.getInt(0);
		}
		c.close();
		return unread;
	}
	/**
	 * Rooms are keyed by partner user code, not room code: when a row exists for that partner,
	 * update_chatroom overwrites it, room code included. Exceptions are logged and swallowed.
	 */
	public void insert_chatroom(ChatRoomNormal normal){
		Cursor c =null;
		try{
			c = select_chatroomByUserMngCd(normal.getUserCode());
			if(c.getCount()==0){
					ContentValues values = new ContentValues();
					values.put("user_mng_cd_login", userMngCd);
					values.put("room_mng_cd", normal.getRoomCode());
					values.put("user_mng_cd", normal.getUserCode());
					values.put("nicknm", normal.getName());
					values.put("avtr_cd", normal.getAvatarCode());
					values.put("word", normal.getIntroduction());
					values.put("latitude", normal.getLatitude());
					values.put("longitude", normal.getLongitude());
					values.put("active_cd", normal.getActiveCode());
					values.put("login_cd", normal.getLoginCode());
					values.put("inout_cd", normal.getInOutCode());
					db.insert(tb_chatrooms, null, values);
			}else{
				update_chatroom(normal);
			}
		}catch(Exception e){
			ErrorHandler.logDebug("DBAdapter", "DBAdapter:"+e);
		}finally{
			if(c!=null&&!c.isClosed()){c.close();}
		}
	}
	/**
	 * Looks a room up by its room code for this user; the caller closes the cursor.
	 */
	public Cursor select_chatroomByRoomMngCd(int room_mng_cd){
		return db.query(tb_chatrooms, new String[]{
				"room_mng_cd", "user_mng_cd","nicknm", "avtr_cd", "word",
				"latitude", "longitude","loc_yn_cd","loc_dtl_cd","active_cd", 
				"login_cd", "inout_cd"},
				"user_mng_cd_login=? and room_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(room_mng_cd).toString()}
				, null, null,null,null);
	}
	/**
	 * Looks a room up by partner code, the key insert_chatroom uses to decide between insert and
	 * update.
	 */
	public Cursor select_chatroomByUserMngCd(int user_mng_cd){
		return db.query(tb_chatrooms, new String[]{
				"room_mng_cd", "user_mng_cd", "nicknm", "avtr_cd", "word",
				"latitude", "longitude","loc_yn_cd","loc_dtl_cd","active_cd", 
				"login_cd", "inout_cd"}, 
				"user_mng_cd_login=? and user_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(user_mng_cd).toString()}
				, null, null,null,null);
	}
	/**
	 * Overwrites every descriptive field and the room code of the row found by partner code, so a
	 * partner given a new room keeps one row.
	 */
	public void update_chatroom(ChatRoomNormal normal){
		ContentValues values = new ContentValues();
		values.put("nicknm", normal.getName());
		values.put("avtr_cd", normal.getAvatarCode());
		values.put("word", normal.getIntroduction());
		values.put("latitude", normal.getLatitude());
		values.put("longitude", normal.getLongitude());
		values.put("active_cd", normal.getActiveCode());
		values.put("login_cd", normal.getLoginCode());
		values.put("inout_cd", normal.getInOutCode());
		values.put("room_mng_cd", normal.getRoomCode());
		db.update(tb_chatrooms, values, "user_mng_cd_login=? and user_mng_cd=?",
					new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(normal.getUserCode()).toString()});
	}
	/**
	 * A null or empty text, or a null or zero time, leaves that column unchanged, while unread_cnt
	 * is always written. select_chat passes nulls and 0, which only resets the counter to 0.
	 */
	public void update_chatroom_last_msg(int room_mng_cd, String last_msg, String last_msg_type, Double time_show, Double time_sort, int unread_cnt) {
		ContentValues values = new ContentValues();
		if(last_msg!=null&&!last_msg.equals("")){values.put("last_msg", last_msg);}
		if(last_msg_type!=null&&!last_msg_type.equals("")){values.put("last_msg_type", last_msg_type);}
		if(time_show!=null&&time_show!=0){values.put("time_show", time_show);}
		if(time_sort!=null&&time_sort!=0){values.put("time_sort", time_sort);}
		values.put("unread_cnt", unread_cnt);
		db.update(tb_chatrooms, values, "user_mng_cd_login=? and room_mng_cd=?",
					new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(room_mng_cd).toString()});
	}
	/**
	 * Resets the room's summary to empty values but keeps the room row itself.
	 */
	public void update_chatroom_last_msg_clear(int room_mng_cd) {
		ContentValues values = new ContentValues();
		values.put("last_msg", "");
		values.put("last_msg_type", 0);
		values.put("time_show", 0);
		values.put("time_sort", 0);
		values.put("unread_cnt", 0);
		db.update(tb_chatrooms, values, "user_mng_cd_login=? and room_mng_cd=?",
					new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(room_mng_cd).toString()});
	}
	/**
	 * Removes the room row only; its messages stay until deleteChatMessages runs.
	 */
	public void delete_chatroom(int room_mng_cd){
		 db.delete(tb_chatrooms,"user_mng_cd_login=? and room_mng_cd=?", new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(room_mng_cd).toString()});
	}
	/**
	 * Same change as update_avatar_friend, applied to the room with that partner.
	 */
	public void update_avatar_chatroom(Avatar avatar){
		ContentValues values = new ContentValues();									
		values.put("avtr_cd", avatar.getAvatarCode());
		values.put("nicknm", avatar.getName());
		db.update(tb_chatrooms, values, "user_mng_cd_login=? and user_mng_cd=?",
				new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(avatar.getUserCode()).toString()});
	}
	/******************************************************************************************************************
	*  for Normal Chat Data
	*******************************************************************************************************************/
	static final String tb_chat_normal = "tb_chat_normal";
	/**
	 * All three stamps get the creation time, so the message is stored as already read and
	 * handled. The room summary is left unchanged, and a constraint violation yields -1.
	 */
	public Long insert_normal_chat_by_server(ChatRoomNormal normal, ChatMessage chat){
		ContentValues values = new ContentValues();
		long flag = -1;
		double event_stamp = chat.getCreatedTime();
		values.put("user_mng_cd", chat.getUserCode());
		values.put("nicknm", 	  chat.getSenderName());
		values.put("room_mng_cd", normal.getRoomCode());
		values.put("room_sub_cd", 0);
		values.put("msg_type", 	  chat.getMessageType());
		values.put("msg", 		  chat.getMessageBcrypt());
		values.put("event_stamp", event_stamp);
		values.put("receive_stamp", event_stamp);
		values.put("read_stamp",event_stamp);
		values.put("avtr_cd", chat.getAvatarCode());
		values.put("chat_msg_cd", chat.getChatMessageCode());
		values.put("user_mng_cd_login", userMngCd);
		try {
			flag = db.insert(tb_chat_normal, null, values);
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * Stores the message as read, like insert_normal_chat_by_server, and then refreshes the room
	 * summary.
	 */
	public Long insert_normal_chat(ChatRoomNormal normal, ChatMessage chat){
		ContentValues values = new ContentValues();
		long flag = -1;
		double event_stamp = chat.getCreatedTime();
		values.put("user_mng_cd", chat.getUserCode());
		values.put("nicknm", 	  chat.getSenderName());
		values.put("room_mng_cd", normal.getRoomCode());
		values.put("room_sub_cd", 0);
		values.put("msg_type", 	  chat.getMessageType());
		values.put("msg", 		  chat.getMessageBcrypt());
		values.put("event_stamp", event_stamp);
		values.put("receive_stamp", event_stamp);
		values.put("read_stamp",event_stamp);
		values.put("avtr_cd", chat.getAvatarCode());
		values.put("chat_msg_cd", chat.getChatMessageCode());
		values.put("user_mng_cd_login", userMngCd);
		try {
			flag = db.insert(tb_chat_normal, null, values);
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
		
		// Read after the insert and passed back unchanged, so the summary gets the new text and
		// times but keeps its count; the summary is updated even when the insert returned -1.
		int unread_cnt = count_unread_chat_room(normal);
		
		update_chatroom_last_msg(normal.getRoomCode(), chat.getMessageBcrypt(), chat.getMessageType()+"", chat.getCreatedTime(), chat.getCreatedTime(),unread_cnt);
		return flag;
	}
	/**
	 * Stores a pushed message and updates the room summary. The stored unread counter is raised by
	 * one only for unread messages. For example, a count of 2 and an unread message give 3.
	 */
	public Long insert_chat(GCMChatMessage chat){
		Double receive_stamp = WelvoTecDateTime.getCurrentTimeDouble();
		ContentValues values = new ContentValues();
		Double event_stamp ;
		WelvoTecDateTime.getCurrentTimeDouble();
		// Read before the insert, from the room's counter rather than from message rows.
		int unread_cnt = count_unread_chat_room(chat.createChatRoomNormal());
		
		GCMSender sender = chat.getSender();
		
		values.put("user_mng_cd", sender.getUserCode());
		values.put("nicknm", 	  sender.getName());
		values.put("avtr_cd", sender.getAvatarCode());
		values.put("msg_type", 	  chat.getData().getMessageType());
		values.put("room_mng_cd", chat.getData().getRoomCode());
		values.put("room_sub_cd", 0);
		values.put("msg", 		  chat.getData().getMessageBcrypt());
		values.put("receive_stamp", chat.getData().getCreatedTime());
		values.put("user_mng_cd_login", userMngCd);
		values.put("chat_msg_cd", chat.getData().getChatCode());
		// A read message gets its creation time as event and read stamps; an unread one leaves
		// both unset so the columns take their defaults.
		if(chat.getData().isRead()){
			event_stamp = chat.getData().getCreatedTime();
			values.put("event_stamp", event_stamp);
			values.put("read_stamp",event_stamp);
		}else{
			unread_cnt++;
		}
		long flag = db.insert(tb_chat_normal, null, values);
		
		update_chatroom_last_msg(chat.getData().getRoomCode(), chat.getData().getMessageBcrypt(), chat.getData().getMessageType()+"", chat.getData().getCreatedTime(), chat.getData().getCreatedTime(),unread_cnt);
		return flag;
	}
	
	/**
	 * Ascending order with limit 1 returns the room's message with the smallest nonzero
	 * chat_msg_cd.
	 */
	public Cursor last_chat(ChatRoomNormal normal){
		return db.query(tb_chat_normal, 
				new String[]{"idx","avtr_url", "user_mng_cd","nicknm","msg_type","room_kind",
						"room_mng_cd", "room_sub_cd","msg","read_stamp","event_stamp","receive_stamp", "chat_msg_cd", "avtr_cd"}, 
				" room_mng_cd=? and chat_msg_cd <> 0 "
				, new String[]{Integer.valueOf(normal.getRoomCode()).toString()}, null, null,"chat_msg_cd asc","1");
	}
	/**
	 * chat_msg_cd 0 marks messages saved by insert_normal_errorChat; they are listed newest
	 * received first.
	 */
	public Cursor select_error_chat(ChatRoomNormal normal){
		return db.query(tb_chat_normal, 
				new String[]{"idx","avtr_url", "user_mng_cd","nicknm","msg_type","room_kind",
					"room_mng_cd", "room_sub_cd","msg","read_stamp","event_stamp","receive_stamp", "chat_msg_cd", "avtr_cd"}, 
				"room_mng_cd=? and user_mng_cd_login=? and chat_msg_cd = 0 "
				, new String[]{Integer.valueOf(normal.getRoomCode()).toString(), Integer.valueOf(userMngCd).toString()}, null, null, "receive_stamp DESC",null);
	}
	
	/**
	*  lastChatMsgCd is  -1:latest 20, 0:just unread, otherwise chat_msg_cd desc 10
	*/
	public Cursor select_chat(ChatRoomNormal normal, int lastChatMsgCd){
		// A single stamp taken before querying is used to mark every returned row, so one page
		// shares one read time.
		Double read_stamp = WelvoTecDateTime.getCurrentTimeDouble();
		Log.i(TAG,"getFromAppChatList read_stamp = |" + read_stamp + "|");
		Cursor c;
		// Mode -1: the 20 newest server-numbered messages.
		if( lastChatMsgCd == -1){
			c = db.query(tb_chat_normal, 
				new String[]{"idx","avtr_url", "user_mng_cd", "nicknm","msg_type","room_kind",
						"room_mng_cd","room_sub_cd","msg","read_stamp","event_stamp","receive_stamp", "chat_msg_cd", "avtr_cd"}, 
				 "room_mng_cd=? and user_mng_cd_login=? and chat_msg_cd <> 0 "
				, new String[]{Integer.valueOf(normal.getRoomCode()).toString(), Integer.valueOf(userMngCd).toString()}, null, null, "chat_msg_cd DESC","20");
					
		} else if ( lastChatMsgCd == 0 ){
			// Mode 0: every message still marked unread, newest first, with no limit.
			c = db.query(tb_chat_normal, 
			new String[]{"idx","avtr_url", "user_mng_cd", "nicknm","msg_type","room_kind",
					"room_mng_cd","room_sub_cd","msg","read_stamp","event_stamp","receive_stamp", "chat_msg_cd", "avtr_cd"}, 
			 "room_mng_cd=? and read_stamp=? and user_mng_cd_login=? and chat_msg_cd <> 0 "
			, new String[]{Integer.valueOf(normal.getRoomCode()).toString(),"0", Integer.valueOf(userMngCd).toString()}, null, null, "chat_msg_cd DESC",null);
		
		} else {
			 // Otherwise paging backward: with 150 it returns up to 10 messages with codes below
			 // 150, e.g. 149 down to 140.
			 c = db.query(tb_chat_normal, 
				new String[]{"idx","avtr_url", "user_mng_cd", "nicknm","msg_type","room_kind",
						"room_mng_cd","room_sub_cd","msg","read_stamp","event_stamp","receive_stamp", "chat_msg_cd", "avtr_cd"}, 
				 "room_mng_cd=? and chat_msg_cd<? and user_mng_cd_login=? and chat_msg_cd <> 0 "
				, new String[]{Integer.valueOf(normal.getRoomCode()).toString(), Integer.valueOf(lastChatMsgCd).toString(), Integer.valueOf(userMngCd).toString()}, null, null, "chat_msg_cd DESC","10");
		
		}
		 
		 /** read and event stamp update */
		if(c.moveToFirst()){
			do{
				ContentValues args= new ContentValues();
				args.put("read_stamp", read_stamp);
				args.put("event_stamp", read_stamp);
				// Only rows whose read_stamp is still '0' change, so messages already read keep
				// their first read time.
				db.update(tb_chat_normal, args, "room_mng_cd=? and read_stamp='0' and idx=?",
								new String[]{Integer.valueOf(normal.getRoomCode()).toString(), Integer.valueOf(c.getInt(0)).toString()});
			}while(c.moveToNext());
		}
		
		/** unread_cnt :  0 update */
		update_chatroom_last_msg(normal.getRoomCode(), null, null, null, null,0);
		return c;
	}
	/**
	 * Marks type 7 messages whose text starts with the burble code and a comma. For burble 42 the
	 * pattern "42,%" matches "42,..." but not "420,...".
	 */
	public void clearChatRoomShareBurbleAlram(int room_mng_cd, int burble_mng_cd){
		ContentValues args= new ContentValues();
		args.put("event_stamp",WelvoTecDateTime.getCurrentTimeDouble());
		db.update(tb_chat_normal, args, "user_mng_cd_login=? and msg_type=? and room_mng_cd=? and event_stamp = 0 and msg like ?",
				new String[]{Integer.valueOf(userMngCd).toString(), "7", Integer.valueOf(room_mng_cd).toString(), burble_mng_cd+",%"});
	}
	/**
	 * Marks every unhandled type 1 message in the room as handled with one stamp.
	 */
	public void clearChatRoomMessageAlram(int room_mng_cd) {
		ContentValues args= new ContentValues();
		args.put("event_stamp",WelvoTecDateTime.getCurrentTimeDouble());
		db.update(tb_chat_normal, args, "user_mng_cd_login=? and msg_type=? and room_mng_cd=? and event_stamp = 0",
				new String[]{Integer.valueOf(userMngCd).toString(), "1", Integer.valueOf(room_mng_cd).toString()});	
	}
	
	/**
	 * Removes all of the user's messages in the room, failed local ones with chat_msg_cd 0
	 * included.
	 */
	public void deleteChatMessages(ChatRoomNormal normal) {
		db.delete(tb_chat_normal, 
			       "user_mng_cd_login=? and room_mng_cd=?", 
			       new String[]{Integer.valueOf(userMngCd).toString(),Integer.valueOf(normal.getRoomCode()).toString()});
		ErrorHandler.logDebug("대화 나가기", "1-4");
	}
	/**
	 * Saves a failed message as type 1 with chat_msg_cd 0. Read and event stamps are set to now,
	 * so it never counts as unread or unhandled; select_error_chat lists it, and delete_chat_error
	 * removes it.
	 */
	public void insert_normal_errorChat(ChatMessage message) {
		ErrorHandler.logDebug(TAG, message.toString());
		ContentValues values = new ContentValues();
		values.put("user_mng_cd", message.getUserCode());
		values.put("msg_type", 	  1);
		values.put("room_mng_cd", message.getRoomCode());
		values.put("read_stamp",  WelvoTecDateTime.getCurrentTimeDouble());
		values.put("event_stamp", WelvoTecDateTime.getCurrentTimeDouble());
		values.put("receive_stamp", message.getCreatedTime());
		values.put("user_mng_cd_login", message.getUserCode());
		values.put("msg", 		  message.getMessageBcrypt());
		values.put("chat_msg_cd", 0);
		db.insert(tb_chat_normal, null, values);
	}
	/**
	 * Deletes rows of the room with chat_msg_cd 0 whose receive_stamp equals the error time turned
	 * into text with Java string conversion.
	 */
	public void delete_chat_error(ChatRoomNormal normal, ChatMessage message) {
		ErrorHandler.logDebug(TAG, message.toString());
		db.delete(tb_chat_normal, 
				 " room_mng_cd = ? and chat_msg_cd = ? and receive_stamp = ? ", 
			      new String[]{Integer.valueOf(normal.getRoomCode()).toString(), "0", "" + message.getErrorTime()});
	}
	
	/**
	 * One row per room for unhandled type 1 messages, with the count in column 0, newest first.
	 */
	public Cursor select_chat_unread_message_list_groupby(){
		 return db.query(tb_chat_normal, new String[]{"count(*)","room_mng_cd","user_mng_cd","avtr_cd", "nicknm" ,"msg_type", "receive_stamp"}
	     ,"user_mng_cd_login=? and event_stamp = ? and  msg_type=?", new String[]{Integer.valueOf(userMngCd).toString(),"0","1"},"room_mng_cd,msg_type", null,"receive_stamp desc");
	 }
	
	 /**
	  * Groups by msg as well, so each distinct type 7 text in a room gets its own count.
	  */
	 public Cursor select_chat_unread_linkevent_list_groupby() {
		 return db.query(tb_chat_normal, new String[]{"count(*)","room_mng_cd","user_mng_cd","avtr_cd", "nicknm" ,"msg_type", "receive_stamp","msg"}
	     ,"user_mng_cd_login=? and event_stamp = ? and  msg_type=?", new String[]{Integer.valueOf(userMngCd).toString(),"0","7"},"room_mng_cd,msg_type,msg", null,"receive_stamp desc");
	}
	/**
	 * Encodes flags as the "Y"/"N" text the settings columns hold.
	 */
	private String toYN(boolean value){
			return value?"Y":"N";		
	}
}
