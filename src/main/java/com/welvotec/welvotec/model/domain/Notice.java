/*
 * Gson-mapped entry of a notice list that exposes the notice number, title and creation time
 * string through getters with plainer names.
 */
package com.welvotec.welvotec.model.domain;

import com.google.gson.annotations.SerializedName;

public class Notice {

    @SerializedName(value = "noti_num") private int noti_num;
    @SerializedName(value = "title") private String title;
    @SerializedName(value = "datetime") private String datetime;

    public int getNoticeCode() {
        return noti_num;
    }
    public String getTitle() {
        return title;
    }
    public String getCreatedTime() {
        return datetime;
    }


}
