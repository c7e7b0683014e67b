/*
 * Gson-mapped holder for the body text of one notice.
 */
package com.welvotec.welvotec.model.domain;

import com.google.gson.annotations.SerializedName;

public class NoticeContent {

    @SerializedName(value = "cntnt") private String cntnt;

    public String getContent() {
        return cntnt;
    }
}
