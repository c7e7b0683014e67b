/*
 * Parses a comma-separated shared-item chat message into a numeric code, an optional parent code
 * and a title. The two overloads differ only in whether they take a ChatMessage or raw text. Parse
 * failures are logged through ErrorHandler and not thrown, so callers always get a result object,
 * which may hold zeros.
 */
package com.welvotec.welvotec.util;

import com.welvotec.welvotec.model.domain.ChatMessage;

public class ChatHelper {
	public static class BurbleShareMessage {
		final public int burbleCode, parentCode;
		final public String title;
		public BurbleShareMessage (int burbleCode, int parentCode, String title) {
			this.burbleCode = burbleCode;
			this.parentCode = parentCode;
			this.title = title;
		}
	}

	public static BurbleShareMessage getBurbleShareMessage (ChatMessage chatMessage){
		String text = chatMessage.getMessage();
		String[] burbleShare = text.split(",");
		int burbleCode = 0, parentCode = 0;
		String title = chatMessage.getMessage();
		try {
			// Three or more pieces: "12,34,Hello" gives (12, 34, "Hello"). Pieces after the third
			// are dropped, so a title containing commas is cut. Two pieces: "12,Hello" gives (12,
			// 0, "Hello").
			if(burbleShare.length > 2){
				burbleCode = Integer.parseInt(burbleShare[0]);
				parentCode = Integer.parseInt(burbleShare[1]);
				title = burbleShare[2];
			}else {
				burbleCode = Integer.parseInt(burbleShare[0]);
				title = burbleShare[1];
			}
		}catch (Exception e){
			// With no comma, reading the second piece throws here. burbleCode keeps any value
			// already parsed and the title stays the whole text. A non-numeric code leaves both
			// codes at 0.
			ErrorHandler.logError("NormalChatItemListAdapter", e);
		}
		return new BurbleShareMessage(burbleCode, parentCode, title);
	}

	public static BurbleShareMessage getBurbleShareMessage (String text){
		String[] burbleShare = text.split(",");
		int burbleCode = 0, parentCode = 0;
		String title = text;
		try {
			if(burbleShare.length > 2){
				burbleCode = Integer.parseInt(burbleShare[0]);
				parentCode = Integer.parseInt(burbleShare[1]);
				title = burbleShare[2];
			}else {
				burbleCode = Integer.parseInt(burbleShare[0]);
				title = burbleShare[1];
			}
		}catch (Exception e){
			ErrorHandler.logError("NormalChatItemListAdapter", e);
		}
		return new BurbleShareMessage(burbleCode, parentCode, title);
	}
}
