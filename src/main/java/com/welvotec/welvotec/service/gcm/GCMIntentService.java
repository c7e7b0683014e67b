/*
 * Handles each incoming GCM intent for the signed-in user. It parses the extras into a chat or
 * notice message, stores it, keeps the local chat-room list in step, and decides whether to post a
 * system notification and a top-of-screen toast. onHandleIntent runs on the IntentService worker
 * thread and reads foreground, screen and lock state plus the user's alarm settings before
 * branching on message type. The toast text travels through the gcm_msg field: it is set before
 * GET_GCM starts a thread that signals the handler, which shows the text and then clears it.
 * Static helpers keep the GCM registration id in private preferences, tagged with the app version
 * code that stored it.
 */
package com.welvotec.welvotec.service.gcm;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.model.gcm.GCMChatData;
import com.welvotec.welvotec.model.gcm.GCMChatMessage;
import com.welvotec.welvotec.model.gcm.GCMMessage;
import com.welvotec.welvotec.model.gcm.GCMNotificationData;
import com.welvotec.welvotec.model.gcm.GCMNotificationMessage;
import com.welvotec.welvotec.ui.activity.ChatNormalActivity;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Optional;

import java.util.List;

// Receives the GCM messages handed over by GCMBroadcastReceiver.
// All the work is done in onHandleIntent.

public class GCMIntentService extends IntentService {

	/**
	 * Public preference key under which storeRegistrationId saves the id and getGCMRegistrationId
	 * reads it.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PREF_KEY_GCM = "LiveCity.GCMPref";
	/**
	 * Key for the version code stored with the id; getGCMRegistrationId compares it with the
	 * running app's version code.
	 */
	private static final String PROPERTY_APP_VERSION = "app_version";
	private static final String TAG = "GCMIntentService";


	public GCMIntentService() {
		// The string given to super only names the IntentService worker thread.
		super("GCM_SENDER_ID");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		// With no signed-in user the method returns here, after releasing the wake lock taken by
		// the receiver.
		if(!MyApplication.getCurrentUser().isPresent()) {
			GCMBroadcastReceiver.completeWakefulIntent(intent);
			return;
		}
		User user = MyApplication.getCurrentUser().get();

		// The getMessageType() intent parameter must be the intent you
		// received in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

			/**
			 * Filter messages based on message type. Since it is likely that GCM
			 * will be extended in the future with new message types, just ignore
			 * any message types you're not interested in, or that you don't
			 * recognize.
			 * */

			// GCM could not deliver a message
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

				// messages were deleted on the server before they could be delivered
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

				// regular GCM message
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {

				// main job
				Log.i(TAG, "intent : = " + intent.getExtras());

				// A null result ends handling here.
				GCMMessage message = GCMMessage.newInstance(intent
						.getExtras());
				if(message == null) return;

				// Messages whose sender code equals the signed-in user's own code are dropped.
				if(message.getSender().getUserCode() == user.getUserMngCd()) return;
				if(message.getReceiptUserCode() != user.getUserMngCd()) { }

				// The sender's avatar info is refreshed in the friends list before any filtering
				// by message type.
				user.getFriends().updateKnownFriendInfo(message.getSender().getAvatar());

				// isForeground is checked only when the chat screen is not on top, so it stays
				// false while ChatNormalActivity is in front.
				boolean isForegroundChat = false;
				boolean isForeground = false;

				try{
					isForegroundChat = isForegroundActivity(ChatNormalActivity.class);
				}catch(Exception e)
				{
					ErrorHandler.logError(TAG, e);
				}
				if(!isForegroundChat)
				{
					try
					{
						isForeground = isForegroundActivity(MainActivity.class);
					}catch(Exception e)
					{
						ErrorHandler.logError(TAG, e);
					}
				}

				// isScreen is true when the screen is off. Each of these system lookups sits in
				// try/catch, so a failing call only logs and leaves its flag false.
				boolean isScreen = false;
				try
				{
					isScreen = !(((PowerManager) getBaseContext().getSystemService(getApplicationContext().POWER_SERVICE)).isScreenOn());
				}catch(Exception e){
					ErrorHandler.logError(TAG, e);
				}

				boolean isLock = false;
				try{
					KeyguardManager km = (KeyguardManager)  getBaseContext().getSystemService(getApplicationContext().KEYGUARD_SERVICE );
					isLock = km.inKeyguardRestrictedInputMode();
				}catch(Exception e)
				{
					ErrorHandler.logError(TAG, e);
				}

				boolean showNotification = false;

				getString(R.string.app_name);


				// Settings are read once here. isAlarm is the master switch checked at the end;
				// the others gate per-type notifications, sound, vibration and the popup toast.
				final boolean isAlarm = user.getSettings().isAPP_ALARM();
				final boolean isAlarmPopup = user.getSettings().isAPP_ALARM_POPUP();
				final boolean isAlarmSnd = user.getSettings().isAPP_ALARM_SND();
				final boolean isAlarmVib = user.getSettings().isAPP_ALARM_VIB();

				final boolean isAlarmChat = user.getSettings().isAPP_ALARM_CHAT();
				final boolean APP_ALARM_EVENT = user.getSettings().isAPP_ALARM_EVENT();
				final boolean APP_ALARM_EVENTEND = user.getSettings().isAPP_ALARM_EVENTEND();
				final boolean APP_ALARM_MENTION = user.getSettings().isAPP_ALARM_MENTION();
				final boolean APP_ALARM_BURBLE_NEARBY = user.getSettings().isAPP_ALARM_BURBLE_NEARBY();
				final boolean APP_ALARM_LINK = user.getSettings().isAPP_ALARM_LINK();

				// chat and notice messages
				{
					ErrorHandler.logDebug(TAG, message.toString());

					// Chat messages branch on whether a room kind is present; notice messages are
					// handled further below.
					if(message.getType().equals(GCMChatData.getType())){

						GCMChatMessage tempMessage = (GCMChatMessage)message;

						// Chat messages addressed to another user code are dropped.
						if(message.getReceiptUserCode() != user.getUserMngCd()) return;

						// no room kind given
						if(tempMessage.getData().getRoomKind() == null) {
							ChatRoomNormal room = tempMessage.createChatRoomNormal();

							// A room with no code, or a code below 1, ends handling.
							if(room.getRoomCode() == null || room.getRoomCode() < 1) return;
							// The message counts as read only if it belongs to the room currently
							// open, the chat screen is on top, the keyguard is off and the screen
							// is on. In that case types 1 and 7 are pushed to the open chat's
							// subject instead of raising a notification.
							if(room.equals(user.getChats().getCurrentChatRoomNormal()) && isForegroundChat && !isLock && !isScreen) {
								// In case of have same ChatRoomNormal
								tempMessage.getData().setRead();
								try{
									ChatMessage cm = tempMessage.createNormalChatMessage();
									switch(cm.getMessageType()) {
									case 1:
									case 7:
										user.getChats().getPublishSubjectChatMessageNormal().onNext(cm);
									default:
										break;
									}
								}catch(Exception e){
									ErrorHandler.reportError(e);
								}
							}else {
								// Otherwise a notification is wanted for types 1 and 7 when chat
								// alarms are on; other types leave showNotification unchanged.
								showNotification = (isAlarmChat && tempMessage.getData().getMessageType() == 1)? true : showNotification;
								showNotification = (isAlarmChat && tempMessage.getData().getMessageType() == 7)? true : showNotification;
							}
							// 대화방 유지관리
							switch(tempMessage.getData().getMessageType() ) {
							// Types 1 and 7 join or create the sender's room, and type 4 leaves or
							// deletes it. This runs whether or not a notification is shown.
							case 1:
							case 7:
								managementChatRoomJoin(tempMessage, user);
								break;
							case 4:
								managementChatRoomLeave(tempMessage, user);
								break;
							default: break;
							}
							// database update
							user.getChatNormalService().insertChat(tempMessage);
							// Avatar Change
							managementChatRoomAvatarChange(tempMessage, user);

							// The chat-room list is refreshed only when MainActivity is on top.
							if(isForeground){
								user.getChats().updateChatRoomList();
							}

						}else{
							// only the "normal" room kind is handled
							if(!tempMessage.getData().getRoomKind().equals("normal")) {
								// Any room kind other than normal ends handling before anything is
								// stored.
								return;
							}
							// From here the branch repeats the steps used when no room kind is
							// given, except that the room code is not checked.
							ChatRoomNormal room = tempMessage.createChatRoomNormal();
							if(room.equals(user.getChats().getCurrentChatRoomNormal()) && isForegroundChat && !isLock && !isScreen) {
								tempMessage.getData().setRead();
								try{
									ChatMessage cm = tempMessage.createNormalChatMessage();
									switch(cm.getMessageType()) {
									case 1:
									case 7:
										user.getChats().getPublishSubjectChatMessageNormal().onNext(cm);

									default:
										break;
									}
								}catch(Exception e){
									ErrorHandler.reportError(e);
								}
							}else{
								showNotification = (isAlarmChat && tempMessage.getData().getMessageType() == 1)? true : showNotification;
								showNotification = (isAlarmChat && tempMessage.getData().getMessageType() == 7)? true : showNotification;
							}

							// 대화방 유지관리
							switch(tempMessage.getData().getMessageType() ) {
							case 1:
							case 7:
								managementChatRoomJoin(tempMessage, user);
								break;
							case 4:
								managementChatRoomLeave(tempMessage, user);
								break;
							default: break;
							}
							// database
							user.getChatNormalService().insertChat(tempMessage);
							// Avatar Change
							managementChatRoomAvatarChange(tempMessage, user);

							if(isForeground){
								user.getChats().updateChatRoomList();
							}
						}

						// notice message
					}else if(message.getType().equals(GCMNotificationData.getType())) {
						ErrorHandler.logDebug(TAG, "it is notice type GCM message");
						GCMNotificationMessage tempMessage = (GCMNotificationMessage)message;

						// type 5 notices are accepted for any receiver
						if(tempMessage.getReceiptUserCode() != user.getUserMngCd() && tempMessage.getData().getMessageType() !=5) return;

						// Each notice type is tied to one setting: 1 event, 2 link, 3 event end, 4
						// mention, 5 nearby. Type 3 also gets a system sender before it is stored.
						// Other types are stored without a notification.
						if( tempMessage.getData().getMessageType() == 1 ) {
							if(APP_ALARM_EVENT) showNotification = true;
						}else if( tempMessage.getData().getMessageType() == 2 ) {
							if(APP_ALARM_LINK) showNotification = true;
						}else if( tempMessage.getData().getMessageType() == 3) {
							tempMessage.setSystemSender();
							if(APP_ALARM_EVENTEND) showNotification = true;
						}else if( tempMessage.getData().getMessageType() == 4) {
							if(APP_ALARM_MENTION) showNotification = true;

						}else if( tempMessage.getData().getMessageType() == 5 ){
							if(APP_ALARM_BURBLE_NEARBY) showNotification = true;

						}
						// Every notice that passed the receipt check is stored, whether or not it
						// raises a notification.
						user.getNoticeService().insertNotice(tempMessage);
					}

					// This runs for both chat and notice messages; when MainActivity is on top,
					// the notification model is refreshed.
					if(isForeground) {
						user.getNotificationModel().update();
					}
					// A notification needs both the per-type flag and the master alarm setting.
					// The text is kept in gcm_msg so the popup handler can read it.
					if(showNotification && isAlarm) {
						gcm_msg = NotificationStringBuilder.makeString(message);
						NotificationAdapter.makeItem(this, message, gcm_msg, isAlarmVib, isAlarmSnd, user);
						if(isAlarmPopup) this.GET_GCM();
					}
				}
				Log.i(TAG, "gcm message end");
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GCMBroadcastReceiver.completeWakefulIntent(intent);
		Log.i(TAG, "gcm message start ");

		// no action-specific handling
		if (!intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
		}

	}
	/**
	 * Passes the whole chat message to the avatar service after each stored chat message.
	 */
	private void managementChatRoomAvatarChange(GCMChatMessage message, User user) {

		user.getAvatarService().updateAvatar(message);

	}
	/**
	 * Looks up the room by the sender's user code. If the stored room has in-out code 0, or no
	 * room is stored (one is then built from the message), type 1 posts the room to the chat list
	 * and type 7 joins it. In-out code 1 leaves things as they are.
	 */
	private void managementChatRoomJoin(GCMChatMessage message, User user) {
		ChatRoomNormal room = user.getChatRoomService().selectChatRoom(message.getSender().getUserCode());
		if(room != null) {
			if(room.getInOutCode() == 0) {
				switch(message.getData().getMessageType()) {
				case 1:
					user.getChats().postChatRoomsNormal(room);
					break;
				case 7:
					user.getChats().joinChatRoom(room);
					break;
				default:
					break;
				}

			}else if (room.getInOutCode() == 1) {
				// already joined, nothing to do
			}
		}else {
			ChatRoomNormal roomNormal = ChatRoomNormal.createRoom(message);
			switch(message.getData().getMessageType()) {
			case 1:
				user.getChats().postChatRoomsNormal(roomNormal);
				break;
			case 7:
				user.getChats().joinChatRoom(roomNormal);
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Looks up the sender's room and does nothing if none is stored. In-out code 0 deletes the
	 * room, 1 calls leaveChatRoomUser, and other codes are ignored.
	 */
	private void managementChatRoomLeave(GCMChatMessage message, User user) {
		ChatRoomNormal roomNormal = user.getChatRoomService().selectChatRoom(message.getSender().getUserCode());
		if(roomNormal == null) return;
		switch(roomNormal.getInOutCode()) {
		case 0:
			user.getChats().deleteChatRoom(roomNormal);
			break;
		case 1:
			user.getChats().leaveChatRoomUser(roomNormal);
			break;
		default:
			break;
		}
	}

	/**
	 * If the text contains the marker, the marker is removed and the type becomes 7; the same
	 * object is returned.
	 */
	private GCMChatMessage testLinkMessage(GCMChatMessage message) {

		int idx = message.getData().getMessage().indexOf("===Link@@##==");
		if(idx >= 0){
			message.getData().setMessageType(7);
			message.getData().setMessage(message.getData().getMessage().replace("===Link@@##==", ""));
		}
		return message;
	}

	/**
	 * Toast text shared between onHandleIntent, which sets it, and the handler, which shows it and
	 * then clears it.
	 */
	String gcm_msg     = null;

	/**
	 * Starts a thread whose only job is to post an empty message to the handler, so the toast is
	 * shown on the handler's thread rather than on the worker thread.
	 */
	public void GET_GCM() {
		Thread t = new Thread(
				new Runnable() {
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}
				);
		t.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			Context ctx = getApplicationContext();
			Toast toast = Toast.makeText(ctx , gcm_msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
			toast.show();
			gcm_msg = null;

		}
	};
	/**
	 * Ignores duration and passes the text to ErrorHandler.showToast.
	 */
	public void showMsg(String message, int duration) {
		ErrorHandler.showToast(message);
	};

	/**
	 * Compares the class name of the top activity in the most recent task with c's name; a null
	 * class gives false. Callers wrap this in try/catch, so any exception here leaves their flag
	 * false.
	 */
	public static boolean isForegroundActivity(Class<?> c) {

		if(c==null) return false;
		Context mContext = MyApplication.getAppContext();
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1); 
		ActivityManager.RunningTaskInfo ar = tasks.get(0);
		ComponentName cn = ar.topActivity;     

		return((c.getName()).equals(cn.getClassName()) == true);
	}

	/**
	 * Returns the stored id only if it is non-empty and was saved under the current version code;
	 * the default Integer.MIN_VALUE keeps a missing version from matching a real one. Example: an
	 * id saved at version 3 with the app now at 4 gives absent.
	 */
	public static Optional<String> getGCMRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return Optional.absent();
		}
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return Optional.absent();
		}

		return Optional.of(registrationId);
	}

	private static SharedPreferences getGCMPreferences(Context context) {
		// All GCM entries live in one private preference file.
		return context.getSharedPreferences(PREF_KEY_GCM, Context.MODE_PRIVATE);
	}
	/**
	 * store register ID to sharedPreference
	 * @param context
	 * @param regId
	 */
	public static void storeRegistrationId(Context context, String regId) {

		final SharedPreferences prefs = getGCMPreferences(context);
		// The version code is stored with the id, so after an app update getGCMRegistrationId
		// reports no id.
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously, so the values are on disk when this returns.
		editor.commit();

	}


	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// A missing package is turned into an unchecked exception.
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
