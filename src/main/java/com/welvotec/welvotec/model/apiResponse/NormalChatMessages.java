/*
 * Gson model holding a batch of chat messages and the citizens who sent them; getFullChatMessages
 * joins the two lists by user code to fill in each message's sender name and avatar code.
 */
package com.welvotec.welvotec.model.apiResponse;

import android.util.SparseArray;

import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.model.domain.ChatMessage;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NormalChatMessages {

    @SerializedName("chat")
    private List<ChatMessage> chat;
    @SerializedName("citizen")
    private List<Avatar> citizen;

    public ArrayList<ChatMessage> getFullChatMessages() {
        if (chat != null && citizen != null) {
            // Index avatars by user code; if a code repeats, the last avatar wins.
            final SparseArray<Avatar> citizenInfoArray = new SparseArray<>();
            for (Avatar avatar : citizen) {
                citizenInfoArray.put(avatar.getUserCode(), avatar);
            }

            final ArrayList<ChatMessage> chatMessages = new ArrayList<>();
            // Messages are changed in place and reused in the returned list, and each message's
            // user code is expected to appear in citizen.
            for (ChatMessage chatInfo : chat) {
                chatInfo.setSenderName(citizenInfoArray.get(chatInfo.getUserCode()).getName());
                chatInfo.setAvatarCode(citizenInfoArray.get(chatInfo.getUserCode()).getAvatarCode());
                chatMessages.add(chatInfo);
            }
            return chatMessages;
        } else {
            // A missing chat or citizen key yields an empty list rather than null.
            return new ArrayList<>();
        }
    }

}
