/*
 * Gson model of a sign-up response: a numeric result code mapped to an enum, the user's code, and
 * an optional key for the certification mail.
 */
package com.welvotec.welvotec.model.apiResponse;

import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

public class SignUpResult {

    public enum ResultCode {
        Success,
        TempUserNeedToCertificate,
        DuplicatedEmailAndPassword,
        AlreadyCertificatedEmailByOtherPerson,
        UnkownValue;
    }
    /**
     * Maps codes 0 to 3 onto the first four constants in order; any other number, such as 7 or -1,
     * gives UnkownValue.
     */
    public ResultCode getCode(){
        switch (this.code){
            case 0:
                return ResultCode.Success;
            case 1:
                return ResultCode.TempUserNeedToCertificate;
            case 2:
                return ResultCode.DuplicatedEmailAndPassword;
            case 3:
                return ResultCode.AlreadyCertificatedEmailByOtherPerson;
            default:
                return ResultCode.UnkownValue;
        }
    }

    @SerializedName("code")
    private int code;

    public Optional<Integer> getUserMngCd() {
        return Optional.fromNullable(user_mng_cd);
    }

    @SerializedName("user_mng_cd")
    private int user_mng_cd;

    /**
     * Absent when the crt key is missing or null in the JSON.
     */
    public Optional<String> getAuthkeyForCertificationMail() {
        return Optional.fromNullable(crt);
    }

    @SerializedName("crt")
    private String crt;


}
