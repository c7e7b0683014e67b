/*
 * Holds the data part of a notice push message: message type, object code, extension code and
 * index, filled by Gson. decode changes nothing, but the constructor still calls it after parsing,
 * in the same step as chat data. Equality and the hash code cover all four instance fields, and
 * null fields count as equal only to null.
 */
package com.welvotec.welvotec.model.gcm;

import com.google.gson.annotations.SerializedName;

public final class GCMNotificationData
{
    @SerializedName("msg_type") private Integer msg_type ;
    @SerializedName("mng_cd")   private Integer mng_cd ;
    /**
     * Gson uses the implicit no-arg constructor, so this 0 survives when "ext_cd" is absent. An
     * explicit JSON null still sets the field to null.
     */
    @SerializedName("ext_cd")   private Integer ext_cd = 0 ;
    @SerializedName("idx")      private Long    idx ;
    /**
     * GCMMessage.newInstance matches the payload's type against this "notice" constant. As a
     * static field, Gson does not fill it.
     */
    @SerializedName("type")     final public static String  type = "notice" ;

    public static String getType()
    {
        return type ;
    }

    /**
     * Leaves every field unchanged.
     */
    public void decode()
    {
    }

    public String toString()
    {
        return "GCMNoticeData{" +
                "msg_type=" + msg_type +
                ", mng_cd=" + mng_cd +
                ", ext_cd=" + ext_cd +
                ", idx=" + idx +
                '}';
    }

    @Override public boolean equals(Object o)
    {
        if (this == o) return true ;
        if (o == null || getClass() != o.getClass()) return false ;

        GCMNotificationData that = (GCMNotificationData) o ;

        if (ext_cd != null ? !ext_cd.equals(that.ext_cd) : that.ext_cd != null) return false ;
        if (idx != null ? !idx.equals(that.idx) : that.idx != null) return false ;
        if (mng_cd != null ? !mng_cd.equals(that.mng_cd) : that.mng_cd != null) return false ;
        if (msg_type != null ? !msg_type.equals(that.msg_type) : that.msg_type != null) return false ;

        return true ;
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, combined with the multiplier 31.
        int result = msg_type != null ? msg_type.hashCode() : 0 ;
        result = 31 * result + (mng_cd != null ? mng_cd.hashCode() : 0) ;
        result = 31 * result + (ext_cd != null ? ext_cd.hashCode() : 0) ;
        result = 31 * result + (idx != null ? idx.hashCode() : 0) ;
        return result ;
    }

    public Long getIndex()
    {
        return idx ;
    }

    public void setIndex(Long value)
    {
        this.idx = value ;
    }

    public Integer getMessageType()
    {
        return msg_type ;
    }

    public void setMessageType(Integer value)
    {
        this.msg_type = value ;
    }

    public Integer getObjectCode()
    {
        return mng_cd ;
    }

    public void setObjectCode(Integer value)
    {
        this.mng_cd = value ;
    }

    /**
     * There is no setter, so only Gson or the 0 initializer set this value.
     */
    public Integer getExtensionCode()
    {
        return ext_cd ;
    }
}
