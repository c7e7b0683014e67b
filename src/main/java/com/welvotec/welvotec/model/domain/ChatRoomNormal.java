/*
 * Represents a one-to-one chat room as Gson reads it from JSON: the partner's identity and avatar,
 * the room's codes and counters, and a summary of its last message. A room can also be built from
 * an incoming GCMChatMessage through createRoom, which fills only the sender fields and the room
 * code. setLastMessageDataBcrypt decrypts the last message text with the current user's management
 * code, and getAvatar wraps the partner fields into an Avatar. Rooms compare equal by room code
 * alone.
 */
package com.welvotec.welvotec.model.domain;

import android.graphics.Bitmap;

import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.gcm.GCMChatMessage;
import com.welvotec.welvotec.model.gcm.GCMSender;
import com.welvotec.welvotec.util.Bcrypt;
import com.google.gson.annotations.SerializedName;

public class ChatRoomNormal {
    /**
     * Gson skips static fields by default, so type and room_kind are neither read from nor written
     * to JSON despite the annotations; the static getters return them as fixed constants.
     */
    @SerializedName("type")
    private static final String type = "normal";

    @SerializedName("room_kind")
    private static final String room_kind = "Normal";

    @SerializedName("room_mng_cd")
    private Integer room_mng_cd;			//채팅방관리코드

    @SerializedName("user_mng_cd")
    private Integer user_mng_cd;			//user 관리코드

    @SerializedName("nicknm")
    private String nicknm;		//채팅상대 닉네임

    @SerializedName("avtr_cd")
    private String avtr_cd;				//user avatar code

    /**
     * The transient modifier keeps the bitmap out of Gson's JSON, so it has to be set in code
     * after parsing.
     */
    @SerializedName("avtr_img")
    private transient Bitmap avtr_img;      //avatar image

    @SerializedName("word")
    private String word;                //introduction

    @SerializedName("loc_dt")
    private Double loc_dt;				//마지막 위치 시간

    /**
     * Defaults to 0 until JSON or setActiveCode supplies a value.
     */
    @SerializedName("active_cd")
    private Integer active_cd = 0;

    @SerializedName("unreadcount")
    private Integer unreadcount;		//안읽은 메시지 개수

    @SerializedName("last_message")
    private Double last_message;        //마지막 메시지

    @SerializedName("login_cd")
    private Integer login_cd;           //로그인 코드

    /**
     * Defaults to 1, and createRoom leaves it at that value.
     */
    @SerializedName("inout_cd")
    private Integer inout_cd = 1;           //채팅방 접속 코드

    @SerializedName("last_message_time")
    private Double last_message_time;   //마지막 메시지 시각

    @SerializedName("last_message_data")
    private String last_message_data;   //마지막 메시지 내용

    @SerializedName("last_message_type")
    private Integer last_message_type;  //마지막 메시지 타입

    public static String getType(){ return type; }
    public static String getRoomKind() { return room_kind; }

    public Integer getInOutCode(){
        return this.inout_cd;
    }
    public void setInOutCode(Integer inout_cd){
        this.inout_cd = inout_cd;
    }

    public Double getLastMessage(){
        return this.last_message;
    }
    public void setLastMessage(Double last_message) {
        this.last_message = last_message;
    }
    /**
     * unreadcount has no default, so it must be set before this is called; unboxing a null Integer
     * throws a NullPointerException.
     */
    public void increaseUnreadCount(){ this.unreadcount++; }

    public Integer getRoomCode()         { return this.room_mng_cd;  }
    public Integer getUserCode()                 { return this.user_mng_cd;         }
    public String getName()               { return this.nicknm;       }
    public String getAvatarCode()               { return this.avtr_cd;      }
    public String getIntroduction()          { return this.word; }
    /**
     * Both coordinates are the constant -999 whatever the room's state, because the room keeps no
     * position fields.
     */
    public Float getLatitude() { return -999.0f; }
    public Float getLongitude() { return -999.0f; }
    public Integer getActiveCode()            { return this.active_cd; }
    public Integer getUnreadCount()                   { return this.unreadcount;  }
    public Double getLastMessageTime()             { return this.last_message_time;  }
    public String getLastMessageData()             { return this.last_message_data;  }
    public Integer getLastMessageType()             { return this.last_message_type;  }

    public void setRoomCode(Integer room_mng_cd)            { this.room_mng_cd = room_mng_cd;           }
    public void setUserCode(Integer user_mng_cd)                  { this.user_mng_cd = user_mng_cd;                }
    public void setName(String nicknm)                { this.nicknm = nicknm;             }
    public void setAvatarCode(String avtr_cd)                 { this.avtr_cd = avtr_cd;               }
    public void setIntroduction(String word)           { this.word = word;           }
    public void setActiveCode(Integer active_cd)            { this.active_cd = active_cd;           }
    public void setUnreadCount(Integer unreadcount)                   { this.unreadcount = unreadcount;  }
    public Integer getLoginCode()             { return this.login_cd; }
    public void setLoginCode(Integer login_cd)             { this.login_cd = login_cd; }
    public void setLastMessageTime(Double last_message_time){this.last_message_time=last_message_time;}
    public void setLastMessageData(String last_message_data){this.last_message_data=last_message_data;}
    /**
     * Unlike ChatMessage.setMessageBcrypt, null or empty input is stored as given rather than
     * replaced with ""; a failed decryption still stores "".
     */
    public void setLastMessageDataBcrypt(String last_message_data){
        int uuid = ((User) MyApplication.getCurrentUser().get()).getUserMngCd();
        if ( last_message_data != null && last_message_data.length() > 0) {
            try {
                this.last_message_data = Bcrypt.decrypt("" + uuid, last_message_data);
            } catch (Exception e){
                e.printStackTrace();
                this.last_message_data = "";
            }
        }else{
            this.last_message_data = last_message_data;
        }
    }
    public void setLastMessageType(Integer last_message_type){this.last_message_type=last_message_type;}

    /**
     * Builds a new Avatar on every call from the partner fields, the fixed coordinates and loc_dt.
     */
    public Avatar getAvatar() {
        Avatar avatar = new Avatar(getUserCode(), getName(), getIntroduction(),
                getLatitude(), getLongitude(), 2, getAvatarCode(), this.loc_dt);
        return avatar;
    }

    @Override
    public String toString() {
        // The last message's time, text and type are left out of this text.
        return "ChatRoom{" +
                "room_kind='" + room_kind + '\'' +
                ", room_mng_cd=" + room_mng_cd +
                ", user_mng_cd=" + user_mng_cd +
                ", nicknm='" + nicknm + '\'' +
                ", avtr_cd='" + avtr_cd + '\'' +
                ", avtr_img=" + avtr_img +
                ", word='" + word + '\'' +
                ", loc_dt=" + loc_dt +
                ", active_cd=" + active_cd +
                ", unreadcount=" + unreadcount +
                ", last_message=" + last_message +
                ", login_cd=" + login_cd +
                ", inout_cd=" + inout_cd +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatRoomNormal chatRoom = (ChatRoomNormal) o;

        // Two rooms are equal when their room codes are equal or both null; every other field is
        // ignored.
        return !(room_mng_cd != null ? !room_mng_cd.equals(chatRoom.room_mng_cd) : chatRoom.room_mng_cd != null);
    }

    /**
     * Sets only the user code, avatar code, name and room code. unreadcount stays null, so
     * setUnreadCount must be called before increaseUnreadCount; active_cd keeps 0 and inout_cd
     * keeps 1.
     */
    public static ChatRoomNormal createRoom(GCMChatMessage message){
        GCMSender sender = message.getSender();

        ChatRoomNormal room = new ChatRoomNormal();
        room.setUserCode(sender.getUserCode());
        room.setAvatarCode(sender.getAvatarCode());
        room.setName(sender.getName());
        room.setRoomCode(message.getData().getRoomCode());
        return room;
    }
}
