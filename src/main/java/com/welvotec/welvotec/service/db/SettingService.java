/*
 * Reads and writes the stored app settings through the database adapter. Each update method hands
 * its single value to a matching adapter call, and updateLocationInfo groups a position and its
 * sync time inside one adapter transaction. selectSettings turns the stored settings row into a
 * Configuration, mapping "Y" text to true and numeric text to doubles. initial seeds settings for
 * a user, and deleteSetting removes them.
 */
package com.welvotec.welvotec.service.db;

import android.database.Cursor;

import com.welvotec.welvotec.model.domain.Configuration;
import com.welvotec.welvotec.service.persist.DBAdapter;
import com.welvotec.welvotec.util.ErrorHandler;

public class SettingService extends CommonService
{

	protected final String TAG = getClass().getSimpleName();

	public SettingService(DBAdapter dbAdapter, int user_mng_cd) {
		super(dbAdapter, user_mng_cd);

	}

	public void initial(int user_mng_cd) {
		dbAdapter.initial_insert_settings(user_mng_cd, "Y");
	}

	public void updateLocationInfo(
			Double app_myLocation_lat,
			Double app_myLocation_lon,
			long app_myLocation_sync_time
	){
		// The position is written first and then its sync time, both between the adapter's begin
		// and end transaction calls so they are grouped.
		dbAdapter.beginTransaction();
		updateLocation(app_myLocation_lat, app_myLocation_lon);
		updateLocationSyncTime(app_myLocation_sync_time);
		dbAdapter.endTransaction();
	}

	public void updateLocation(
			Double APP_LAT,
			Double APP_LON) {
		dbAdapter.update_settings_location(APP_LAT, APP_LON);
	}

	public void updateLocationShareInterval(
			Integer APP_SHARE_INTERVAL
	){
		dbAdapter.update_settings_location_share_inteval(APP_SHARE_INTERVAL);
	}

	public void updateAlarm(boolean APP_ALARM) {
		dbAdapter.update_settings_alarm(APP_ALARM);
	}

	public void updateAlarmPopUp(boolean APP_ALARM_POP) {
		dbAdapter.update_settings_alarm_pop(APP_ALARM_POP);
	}

	public void updateAlarmVib(boolean APP_ALARM_VIB) {
		dbAdapter.update_settings_alarm_vib(APP_ALARM_VIB);
	}

	public void updateAlarmSound(boolean APP_ALARM_SOUND) {
		dbAdapter.update_settings_alarm_snd(APP_ALARM_SOUND);
	}

	public void updateAlarmEvent(boolean APP_ALARM_EVENT) {
		dbAdapter.update_settings_alarm_event(APP_ALARM_EVENT);
	}

	public void updateAlarmMention(boolean APP_ALARM_MENTION) {
		dbAdapter.update_settings_alarm_mention(APP_ALARM_MENTION);
	}

	public void updateAlarmNearEvent(boolean APP_ALARM_NEAR_EVENT) {
		dbAdapter.update_settings_alarm_near_event(APP_ALARM_NEAR_EVENT);
	}

	public void updateAlarmChat(boolean APP_ALARM_CHAT) {
		dbAdapter.update_settings_alarm_chat(APP_ALARM_CHAT);
	}

	public void updateAlarmLink(boolean APP_ALARM_LINK) {
		dbAdapter.update_settings_alarm_link(APP_ALARM_LINK);
	}

	public void updateLocationSyncTime(long LOCATION_SYNC_TIME) {
		dbAdapter.update_location_sync_time(LOCATION_SYNC_TIME);
	}

	public void updateChatRoomsSyncTime(long CHATROOMS_SYNC_TIME) {
		dbAdapter.update_settings_chatrooms_sync_time(CHATROOMS_SYNC_TIME);
	}

	public void updateFriendsSyncTime(long FRIENDS_SYNC_TIME) {
		dbAdapter.update_settings_friends_sync_time(FRIENDS_SYNC_TIME);
	}
/**
 * Passes the flag unchanged to the adapter, like the other boolean setters.
 */
public void updateMapAutoRefresh(boolean APP_MAP_AUTO_REFRESH) {
	dbAdapter.update_settings_map_auto_refresh(APP_MAP_AUTO_REFRESH);
}

	public void updateMapDayNight(boolean APP_MAP_DAY_NIGHT) {
		dbAdapter.update_settings_map_day_night(APP_MAP_DAY_NIGHT);
	}

	public void updateAlarmEventEnd(boolean APP_ALARM_EVENTEND) {
		dbAdapter.update_settings_alarm_eventend(APP_ALARM_EVENTEND);
	}

	/**
	 * Returns null when the cursor has no rows. If there are several rows, each pass builds a
	 * fresh Configuration, so the values from the last row are the ones returned.
	 */
	public Configuration selectSettings() {
		Cursor c = dbAdapter.select_settings();
		Configuration configuration = null;
		// Cursor 에 데이터가 있으면 셋팅한다.
		if (c.moveToFirst()) {
			do {
				// Every column is logged before any parsing, so a row that later fails to parse
				// still shows its raw values in the debug log. Column 3 is neither logged nor
				// read.
				ErrorHandler.logDebug("DbAdapter", "user_mng_cd:" + c.getInt(1));
				ErrorHandler.logDebug("DbAdapter", "APP_SHARE_INTERVAL:" + Integer.toString(c.getInt(2)));
				ErrorHandler.logDebug("DbAdapter", "APP_LON:" + c.getString(4));
				ErrorHandler.logDebug("DbAdapter", "APP_LAT:" + c.getString(5));
				ErrorHandler.logDebug("DbAdapter", "APP_TILE_X:" + c.getString(6));
				ErrorHandler.logDebug("DbAdapter", "APP_TILE_Y:" + c.getString(7));
				ErrorHandler.logDebug("DbAdapter", "APP_TILE_Z:" + c.getString(8));
				ErrorHandler.logDebug("DbAdapter",
						"APP_FRIEND_AUTO_SYNC_YN:" + c.getString(9));
				ErrorHandler.logDebug("DbAdapter", "APP_FRIEND_SYNC_TIME:" + c.getString(10));
				ErrorHandler.logDebug("DbAdapter", "APP_AUTO_LOGIN_YN:" + c.getString(11));
				ErrorHandler.logDebug("DbAdapter", "APP_NEARBY_CHAT_LEVEL:" + c.getString(12));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM:" + c.getString(13));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM_VIB:" + c.getString(14));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM_SND:" + c.getString(15));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM_POP:" + c.getString(16));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM_EVENT:" + c.getString(17));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM_MENTION:" + c.getString(18));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM_CHAT:" + c.getString(19));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM_LINK:" + c.getString(20));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM_BURBLE_NEARBY:" + c.getString(21));
				ErrorHandler.logDebug("DbAdapter", "setLOCATION_SYNC_TIME:" + c.getString(22));
				ErrorHandler.logDebug("DbAdapter", "setFRIENDS_SYNC_TIME:" + c.getString(23));
				ErrorHandler.logDebug("DbAdapter", "setCHATROOMS_SYNC_TIME:" + c.getString(24));
				ErrorHandler.logDebug("DbAdapter", "setAPP_MAP_AUTO_REFRESH:" + c.getString(25));
				ErrorHandler.logDebug("DbAdapter", "setAPP_MAP_DAY_NIGHT:" + c.getString(26));
				ErrorHandler.logDebug("DbAdapter", "setAPP_ALARM_PoppedBurble:" + c.getString(27));

				// A new object is created on each pass, so nothing carries over from an earlier
				// row.
				configuration = new Configuration();
				configuration.setAPP_SHARE_INTERVAL(c.getInt(2));
				String tmp = c.getString(4); //lon
				// Longitude and latitude are stored as text. Null or empty text leaves the
				// Configuration default untouched, and text such as "37.5" becomes 37.5. Text that
				// is not a number makes Double.parseDouble throw NumberFormatException.
				if(null != tmp && !tmp.isEmpty()){
					configuration.setAPP_LON(Double.parseDouble(tmp));
				}
				tmp = c.getString(5); //lat
				if(null != tmp && !tmp.isEmpty()) {
					configuration.setAPP_LAT(Double.parseDouble(tmp));
				}

				// Only the exact text "Y" gives true, so "y", "N" or "" give false. A null column
				// throws NullPointerException because equals is called on the value read.
				configuration.setAPP_FRIEND_AUTO_SYNC_YN(c.getString(9)
						.equals("Y"));
				// Sync time columns are read directly as longs rather than parsed from text.
				configuration.setAPP_FRIEND_SYNC_TIME(c.getLong(10));
				configuration.setAPP_AUTO_LOGIN_YN((c.getString(11).equals("Y") ? true : false));
				// This setter is called on the class, so the nearby chat level is a class-wide
				// value shared by every Configuration rather than a field of this one.
				Configuration.setAPP_NEARBY_CHAT_LEVEL(c.getInt(12));
				configuration.setAPP_ALARM((c.getString(13).equals("Y") ? true : false));
				configuration.setAPP_ALARM_VIB((c.getString(14).equals("Y") ? true : false));
				configuration.setAPP_ALARM_SND((c.getString(15).equals("Y") ? true : false));
				configuration.setAPP_ALARM_POP((c.getString(16).equals("Y") ? true : false));
				configuration.setAPP_ALARM_EVENT((c.getString(17).equals("Y") ? true : false));
				configuration.setAPP_ALARM_MENTION((c.getString(18).equals("Y") ? true : false));
				configuration.setAPP_ALARM_CHAT((c.getString(19).equals("Y")? true : false));
				configuration.setAPP_ALARM_LINK((c.getString(20).equals("Y") ? true : false));
				configuration.setAPP_ALARM_BURBLE_NEARBY((c.getString(21).equals("Y") ? true : false));
				configuration.setLOCATION_SYNC_TIME(c.getLong(22));
				configuration.setAPP_FRIENDS_SYNC_TIME(c.getLong(23));
				configuration.setAPP_CHATROOMS_SYNC_TIME(c.getLong(24));
				// The same "Y" rule applies here, written without the redundant ternary.
				configuration.setAPP_MAP_AUTO_REFRESH(c.getString(25).equals("Y"));
				configuration.setAPP_MAP_DAY_NIGHT(c.getString(26).equals("Y"));
				// Column 27 fills the event-end alarm flag.
				configuration.setAPP_ALARM_EVENTEND((c.getString(27).equals("Y") ? true : false));
			} while (c.moveToNext());
		}
		// Reached after the loop, and also when there were no rows at all.
		c.close();

		return configuration;

	}

	/**
	 * Passes straight to the adapter's delete. After it runs, selectSettings returns null if no
	 * settings row remains.
	 */
	public void deleteSetting(){
		dbAdapter.delete_settings();
	}

}
