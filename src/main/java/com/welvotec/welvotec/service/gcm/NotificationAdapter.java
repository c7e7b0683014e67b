/*
 * Builds and posts the system notification for a chat or notice message once GCMIntentService has
 * decided one is wanted. The tap intent carries the message type, the sender nickname and
 * type-specific codes to NotificationActivity; other message types return before anything is
 * posted.
 */
package com.welvotec.welvotec.service.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.gcm.GCMChatData;
import com.welvotec.welvotec.model.gcm.GCMChatMessage;
import com.welvotec.welvotec.model.gcm.GCMMessage;
import com.welvotec.welvotec.model.gcm.GCMNotificationData;
import com.welvotec.welvotec.model.gcm.GCMNotificationMessage;
import com.welvotec.welvotec.ui.activity.NotificationActivity;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;

class NotificationAdapter {


	/**
	 * msg is the content text from NotificationStringBuilder; the two flags choose the sound and
	 * vibration defaults.
	 */
	public static void makeItem(Context context, GCMMessage notice, String msg, boolean isAlarmVib, boolean isAlarmSnd, User user) {

		ErrorHandler.logDebug("GCMIntentService: Notification", "makeItem: " +notice);

		System.out.println(msg);
		System.out.println(isAlarmVib);
		System.out.println(isAlarmSnd);

		Intent notificationIntent = new Intent(context, NotificationActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// These are the extras read on tap. Notices add object and extension codes, while chats
		// put the room code in mng_cd.
		notificationIntent.putExtra("type", notice.getType());

		String nick_name = "";
		nick_name = notice.getSender().getName();
		notificationIntent.putExtra("nicknm", nick_name);


		if(notice.getType().equals(GCMNotificationData.getType())) {
			GCMNotificationMessage message = (GCMNotificationMessage)notice;
			notificationIntent.putExtra("msg_type", message.getData().getMessageType());
			notificationIntent.putExtra("mng_cd", message.getData().getObjectCode());
			notificationIntent.putExtra("ext_cd", message.getData().getExtensionCode());
		}else if(notice.getType().equals(GCMChatData.getType())) {
			GCMChatMessage message = (GCMChatMessage)notice;
			notificationIntent.putExtra("msg_type", message.getData().getMessageType());
			notificationIntent.putExtra("mng_cd", message.getData().getRoomCode());
		}else {
			return;
		}

		String ticker = "";
		ticker = context.getString(R.string.app_name);

		int icon = R.drawable.ic_notification;

		// The request code comes from the current time, truncated to int, so successive messages
		// get separate PendingIntents; FLAG_ONE_SHOT lets each one be used once.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context,
				(int)System.currentTimeMillis(),
				notificationIntent,
				PendingIntent.FLAG_ONE_SHOT | 
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(icon);
		// The sender's avatar is loaded synchronously at size 60 on the calling thread.
		builder.setLargeIcon(AvatarImageFactory2.getAvatarImageSync(notice.getSender().getAvatarCode(), 60));
		builder.setTicker(ticker);

		builder.setWhen(System.currentTimeMillis());
		// The badge number is set only when the notification model reports a positive count.
		int notification_count = user.getNotificationModel().getCount();
		if(notification_count > 0){
			builder.setNumber(notification_count);
		}
		builder.setContentTitle(ticker);
		builder.setContentText(msg);

		// With neither flag set, no defaults are applied, so the notification plays no default
		// sound and does not vibrate.
		if(isAlarmSnd && isAlarmVib){
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);			
		}else if(isAlarmSnd){
			builder.setDefaults(Notification.DEFAULT_SOUND);			
		}else if(isAlarmVib){
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}		

		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		NotificationManager mNotiManager = (NotificationManager) MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the id is fixed at 222, each new notification replaces the previous one rather
		// than stacking.
		mNotiManager.notify( 222 , builder.build() );
		// The posted message is recorded on the notification model after the notification is
		// posted.
		user.getNotificationModel().setGcmMessage(notice);
	}
}
