/*
 * Builds the short text shown in the notification and the popup toast for a GCM message, from the
 * sender nickname and a localized string chosen by type.
 */
package com.welvotec.welvotec.service.gcm;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.gcm.GCMChatMessage;
import com.welvotec.welvotec.model.gcm.GCMMessage;
import com.welvotec.welvotec.model.gcm.GCMNotificationMessage;

class NotificationStringBuilder {

	/**
	 * Notices of an unknown subtype give an empty string, while chat messages of types other than
	 * 1 and 7, and any other top-level type, give null. Example: a type 1 chat from nickname nick
	 * with text hello gives [nick]hello.
	 */
	public static  String makeString(GCMMessage message) {
		String gcm_msg = null;
		String nicknm = message.getSender().getName();
		
		if(message.getType().equals("notice")){
			GCMNotificationMessage m = (GCMNotificationMessage)message;
			gcm_msg = "";
			switch(m.getData().getMessageType() ) {
			case 1:
				gcm_msg = nicknm + MyApplication.getAppContext().getResources().getString(R.string.gcm_add_friend);
				break;
			case 2:
				gcm_msg = nicknm + MyApplication.getAppContext().getResources().getString(R.string.gcm_link);
				break;
			case 3:
				// Unlike the other notice texts, the type 3 text does not include the nickname.
				gcm_msg = "" + MyApplication.getAppContext().getResources().getString(R.string.gcm_burble_near);
				break;
			case 4:
				gcm_msg = nicknm + MyApplication.getAppContext().getString(R.string.gcm_invite);
				break;
			case 5:
				gcm_msg = nicknm + MyApplication.getAppContext().getString(R.string.gcm_event);
				break;
			default:
				break;
			}

		}else if(message.getType().equals("chat")){
			GCMChatMessage m = (GCMChatMessage)message;

			switch(m.getData().getMessageType() ) {
			case 1:
				String temp = "[" + nicknm + "]";
				gcm_msg =temp + m.getData().getMessage();
				break;
			case 7:
				gcm_msg = nicknm + MyApplication.getAppContext().getResources().getString(R.string.gcm_chatinvite);
				break;
			default:
				break;
			}
		}
		return gcm_msg;
	
	}
}
