/*
 * Gson model returned after sending a chat message: the new message code and a datetime double,
 * read through getters.
 */
package com.welvotec.welvotec.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class NormalChatMessageSendResult {

    @SerializedName("chat_msg_cd")
    private int chat_msg_cd;

    @SerializedName("datetime")
    private double datetime;

    public int getChat_msg_cd() {
        return chat_msg_cd;
    }


    public double getDatetime() {
        return datetime;
    }

}
