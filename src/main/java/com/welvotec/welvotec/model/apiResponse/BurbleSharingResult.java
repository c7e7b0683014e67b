/*
 * Gson model for a sharing response. Four private fields are filled from the JSON keys of the same
 * names and are read only through getters, with datetime kept as a double.
 */
package com.welvotec.welvotec.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class BurbleSharingResult {
    public int getUserMngCd() {
        return user_mng_cd;
    }

    @SerializedName("user_mng_cd")
    private int user_mng_cd;

    public int getRoomMngCd() {
        return room_mng_cd;
    }

    @SerializedName("room_mng_cd")
    private int room_mng_cd;

    public int getChatMsgCd() {
        return chat_msg_cd;
    }

    @SerializedName("chat_msg_cd")
    private int chat_msg_cd;

    public double getDatetime() {
        return datetime;
    }

    @SerializedName("datetime")
    private double datetime;
}
