/*
 * A Gson-mapped candidate for sharing a burble, carrying a user code, nickname, avatar code and a
 * checked flag whose getters and setters use plainer names.
 */
package com.welvotec.welvotec.model.domain;

import com.google.gson.annotations.SerializedName;

public class BurbleShareTarget {

    @SerializedName("user_mng_cd")
    private Integer user_mng_cd;

    @SerializedName("nicknm")
    private String nicknm;

    @SerializedName("avtr_cd")
    private String avtr_cd;

    /**
     * Starts false when built through the implicit no-arg constructor; being a Boolean, it can
     * still be set to null.
     */
    @SerializedName("isCheck")
    private Boolean isCheck = false;

    public Integer getUserCode() {
        return user_mng_cd;
    }

    public void setUserCode(Integer user_mng_cd) {
        this.user_mng_cd = user_mng_cd;
    }

    public String getName() {
        return nicknm;
    }

    public void setName(String nicknm) {
        this.nicknm = nicknm;
    }

    public String getAvatarCode() {
        return avtr_cd;
    }

    public void setAvatarCode(String avtr_cd) {
        this.avtr_cd = avtr_cd;
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }
}
