/*
 * Holds the data part of a chat push message, filled by Gson from the payload's "data" object.
 * After parsing, decode URL-decodes the message text in place, and getMessageBcrypt encrypts that
 * text with the current user's code as the key. Equality and the hash code use only message type,
 * room kind, room code, chat code, text and index. Time, tile coordinates and the read flag play
 * no part in them. The read flag is local state that only setRead changes.
 */
package com.welvotec.welvotec.model.gcm;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.Bcrypt;
import com.google.gson.annotations.SerializedName;

import java.net.URLDecoder;

public final class GCMChatData
{
    @SerializedName("idx")  private Long    idx ;
    @SerializedName("datetime")     private Double  datetime ;
    /**
     * GCMMessage.newInstance compares the payload's type against this constant to pick the chat
     * branch. Gson skips static fields by default, so this field is not filled from JSON.
     */
    @SerializedName("type")         final public static String  type = "chat" ;
    @SerializedName("msg_type")     private Integer msg_type ;
    @SerializedName("room_kind")    private String  room_kind ;
    @SerializedName("room_mng_cd")  private Integer room_mng_cd ;
    @SerializedName("chat_msg_cd")  private Integer chat_msg_cd ;
    @SerializedName("msg")          private String msg ;
    @SerializedName("coor_x")       private Integer coor_x ;
    @SerializedName("coor_y")       private Integer coor_y ;

    /**
     * Starts false, and setRead can only turn it on. No method turns it back off.
     */
    private boolean read = false ;

    public void decode()
    {
        try
        {
            // Turns percent escapes into UTF-8 characters and '+' into a space, so "hi%20there"
            // becomes "hi there". It should run only once per parse, because a second pass decodes
            // again: "50%2525" becomes "50%25" and then "50%". Any exception, such as a malformed
            // escape or a null msg, is printed and leaves msg as it was.
            msg = URLDecoder.decode(msg, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getType()
    {
        return type ;
    }

    public String toString()
    {
        return "GCMChatData{" +
          "datetime=" + datetime +
          ", msg_type=" + msg_type +
          ", room_kind='" + room_kind + '\'' +
          ", chat_msg_cd=" + chat_msg_cd +
          ", msg='" + msg + '\'' +
          ", idx=" + idx +
          ", room_mng_cd=" + room_mng_cd +
          ", coor_x=" + coor_x +
          ", coor_y=" + coor_y +
          ", read=" + read +
          '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true ;
        if (o == null || getClass() != o.getClass()) return false ;

        GCMChatData that = (GCMChatData) o ;

        if (chat_msg_cd != null ? !chat_msg_cd.equals(that.chat_msg_cd) : that.chat_msg_cd != null) return false ;
        if (idx != null ? !idx.equals(that.idx) : that.idx != null) return false ;
        if (msg != null ? !msg.equals(that.msg) : that.msg != null) return false;
        if (msg_type != null ? !msg_type.equals(that.msg_type) : that.msg_type != null) return false;
        if (room_kind != null ? !room_kind.equals(that.room_kind) : that.room_kind != null) return false;
        if (room_mng_cd != null ? !room_mng_cd.equals(that.room_mng_cd) : that.room_mng_cd != null) return false;

        return true ;
    }

    @Override
    public int hashCode()
    {
        // Built from the same six fields that equals compares, so equal objects always hash the
        // same.
        int result = msg_type != null ? msg_type.hashCode() : 0 ;
        result = 31 * result + (room_kind != null ? room_kind.hashCode() : 0) ;
        result = 31 * result + (room_mng_cd != null ? room_mng_cd.hashCode() : 0) ;
        result = 31 * result + (chat_msg_cd != null ? chat_msg_cd.hashCode() : 0) ;
        result = 31 * result + (msg != null ? msg.hashCode() : 0) ;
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

    public String getRoomKind()
    {
        return room_kind ;
    }

    public void setRoomKind(String value)
    {
        this.room_kind = value ;
    }

    public Integer getRoomCode()
    {
        return room_mng_cd ;
    }

    public void setRoomCode(Integer value)
    {
        this.room_mng_cd = value ;
    }

    public String getMessage()
    {
        return msg ;
    }

    // Encrypts the message keyed by the current user's code; null if encryption fails.
    public String getMessageBcrypt()
    {
        // This needs a current user that holds a User, or the cast fails. The int code becomes a
        // decimal string that serves as the key, for example 42 becomes "42".
        int userMnc =
                ((User) MyApplication.getCurrentUser().get()).getUserMngCd() ;

        String usercd = userMnc + "" ;
        String result = null;

        try
        {
            // Returns the encrypted text directly. On any exception the trace is printed and the
            // method returns null.
            return Bcrypt.encrypt(usercd, msg) ;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public void setMessage(String value)
    {
        this.msg = value ;
    }

    public Integer getChatCode()
    {
        return chat_msg_cd ;
    }

    public void setChatCode(Integer chat_msg_cd)
    {
        this.chat_msg_cd = chat_msg_cd ;
    }

    public Double getCreatedTime()
    {
        return datetime ;
    }

    public void setCreatedTime(Double value)
    {
        this.datetime = value ;
    }

//******************************************************************
//  Local value
//******************************************************************

    public void setRead()
    {
        // A one-way flag. Nothing in this class clears it.
        read = true ;
    }

    public boolean isRead()
    {
        return read ;
    }

    /**
     * The tile coordinates are nullable Integers and stay null when the payload omits coor_x or
     * coor_y.
     */
    public Integer getTileIndex_X()
    {
        return coor_x;
    }

    public void setTileIndex_X(Integer value)
    {
        this.coor_x = value;
    }

    public Integer getTileIndex_Y()
    {
        return coor_y;
    }

    public void setTileIndex_Y(Integer value)
    {
        this.coor_y = value;
    }
}
