/*
 * Gson model holding an account's email and its user_mng_cd numeric code.
 */
package com.welvotec.welvotec.model.apiResponse;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {

    @SerializedName("email")
    public String email;
    @SerializedName("user_mng_cd")
    public int userMngCd;

}
