/*
 * Holds one chat message as Gson maps it from JSON, with setters the chat code uses to fill and
 * update it while sending. Text can be set plain, or through setMessageBcrypt, which decrypts with
 * the current user's management code as key; getMessageBcrypt encrypts it back with the same key.
 * The sender name and citizen type come from the avatar code through AvatarImageFactory2. Messages
 * cross Android component boundaries as Parcelables, but only seven fields make the trip, and the
 * rest come back at their defaults.
 */
package com.welvotec.welvotec.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;
import com.welvotec.welvotec.util.Bcrypt;
import com.google.gson.annotations.SerializedName;

public class ChatMessage implements Parcelable {
    // sendStatus values: NotRead (1, the default) sent or received and not yet read by the other side,
    // 0 being sent, Error failed
    public static final int NotRead = 1;
    public static final int Error = -1;
    // msg_type values of the chat list rows: a failed send is kept as a normal message (1)
    public static final int TypeDivider = 0;
    public static final int TypeError = 1;

    @SerializedName("msg_type")
    private int msg_type;			//메시지 타입 1:일반

    @SerializedName("room_mng_cd")
    private int room_mng_cd;        //채팅방관리코드

    @SerializedName("coor_x")
    private int coor_x;				//타일 좌표 X

    @SerializedName("coor_y")
    private int coor_y;				//타일 좌표 Y

    @SerializedName("chat_msg_cd")
    private int chat_msg_cd;		//채팅메시지 코드

    @SerializedName("msg")
    private String msg;				//메시지 내용

    @SerializedName("datetime")
    private Double datetime;			//created time

    private Double errorTime;		//error time

    @SerializedName("user_mng_cd")
    private int user_mng_cd;		//user 관리코드

    @SerializedName("nicknm")
    private String nicknm;			//User Name

    @SerializedName("avtr_cd")
    private String avtr_cd;			//user avatar code

    /**
     * This is a separate field from msg_type; it defaults to 0 and is not written to the Parcel.
     */
    @SerializedName("type")
    private int type = 0;					//메시지 타입

    /**
     * The default of 1 equals NotRead, so a new message starts as sent and unread.
     */
    @SerializedName("sendStatus")
    private int sendStatus = 1;         //전송상태

    @SerializedName("isShout")
    private int isShout = 0;            //shout 메시지 여부 1 : shout

    // 재전송 횟수
    @SerializedName("retryCount")
    private int retryCount = 0;

    public ChatMessage(){
    }

    /**
     * Message that only carries a code, e.g. the -1 marker the chat screen publishes to refresh
     * its list.
     */
    public ChatMessage(int chat_msg_cd) {
        this.chat_msg_cd = chat_msg_cd;
    }

    /**
     * Builds an ordinary message with msg_type 1 and isShout 0; the text argument is stored as
     * given and is not passed through Bcrypt.decrypt.
     */
    public ChatMessage(int room_mng_cd, int user_mng_cd, String message_bcrypt, Double datetime, String nicknm, String avtr_cd) {
        this.msg_type = 1;
        this.room_mng_cd = room_mng_cd;
        this.user_mng_cd = user_mng_cd;
        this.msg = message_bcrypt;
        this.datetime = datetime;
        this.nicknm = nicknm;
        this.avtr_cd = avtr_cd;
        this.isShout = 0;
    }
    /**
     * Same as the six-argument constructor, except that isShout is taken from the caller, where 1
     * marks a shout message.
     */
    public ChatMessage(int room_mng_cd, int user_mng_cd, String message_bcrypt, Double datetime, String nicknm, String avtr_cd, int isShout) {
        this.msg_type = 1;
        this.room_mng_cd = room_mng_cd;
        this.user_mng_cd = user_mng_cd;
        this.msg = message_bcrypt;
        this.datetime = datetime;
        this.nicknm = nicknm;
        this.avtr_cd = avtr_cd;
        this.isShout = isShout;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "msg_type=" + msg_type +
                ", room_mng_cd=" + room_mng_cd +
                ", coor_x=" + coor_x +
                ", coor_y=" + coor_y +
                ", chat_msg_cd=" + chat_msg_cd +
                ", msg='" + msg + '\'' +
                ", datetime=" + datetime +
                ", user_mng_cd=" + user_mng_cd +
                ", nicknm='" + nicknm + '\'' +
                ", avtr_cd='" + avtr_cd + '\'' +
                ", type=" + type +
                ", sendStatus=" + sendStatus +
                ", isShout=" + isShout +
                ", retryCount=" + retryCount +
                '}';
    }

    public int getMessageType() {
        return this.msg_type;
    }

    public void setMessageType(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getChatMessageCode() {
        return this.chat_msg_cd;
    }

    public void setChatMessageCode(int chat_msg_cd) {
        this.chat_msg_cd = chat_msg_cd;
    }

    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }
    public void setMessageBcrypt(String message_bcrypt) {
        // The key is the current user's management code as a decimal string, so 42 becomes "42";
        // MyApplication.getCurrentUser() must hold a User when this runs.
        int uuid = ((User) MyApplication.getCurrentUser().get()).getUserMngCd();
        // Null or empty input and a failed decryption all leave msg as "", so the getter never
        // sees the encrypted text here.
        if ( message_bcrypt != null && message_bcrypt.length() > 0) {
            try {
                this.msg = Bcrypt.decrypt("" + uuid, message_bcrypt);
            } catch (Exception e){
                e.printStackTrace();
                this.msg = "";
            }
        }else{
            this.msg = "";
        }
    }

    public String getMessageBcrypt() {
        String msg_bcrypt = null;
        // Uses the same key that setMessageBcrypt decrypts with, so a message encrypted here and
        // set back through setMessageBcrypt by the same user returns its text.
        int uuid = ((User) MyApplication.getCurrentUser().get()).getUserMngCd();
        try {
            msg_bcrypt = (Bcrypt.encrypt("" + uuid, this.msg));
        }catch(Exception e){
            // On failure the stack trace is printed and null is returned, so callers must handle a
            // null result.
            e.printStackTrace();
        }
        return msg_bcrypt;
    }

    public Double getCreatedTime() {
        return this.datetime;
    }

    public void setCreatedTime(Double datetime) {
        this.datetime = datetime;
    }

    public Double getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(Double errorTime) {
        this.errorTime = errorTime;
    }

    public int getUserCode() {
        return this.user_mng_cd;
    }

    /**
     * Returns the same value as getUserCode, boxed as an Integer.
     */
    public Integer getRoomMemberNo() {
        return this.user_mng_cd;
    }

    public void setUserCode(int user_mng_cd) {
        this.user_mng_cd= user_mng_cd;
    }

    public String getSenderName() {
        String senderName = null;
        // Normal senders show their nickname, Deactivated senders the user2 string resource, and
        // Anonymous or any other type the anonymous resource, so the nickname appears only for
        // Normal.
        switch(this.getCitizenType()){
            case Normal: senderName = this.nicknm; break;
            case Deactivated: senderName = MyApplication.getAppContext().getString(R.string.user2); break;
            case Anonymous: default: senderName = MyApplication.getAppContext().getString(R.string.anonymous);
        }
        return senderName;
    }

    public void setSenderName(String nicknm) {
        this.nicknm= nicknm;
    }


    public CitizenType getCitizenType(){
        return AvatarImageFactory2.getCitizenType(this.avtr_cd);
    }

    public String getAvatarCode() {
        return this.avtr_cd;
    }

    public void setAvatarCode(String avtr_cd) {
        this.avtr_cd = avtr_cd;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendStatus() {
        return this.sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getRoomCode() {
        return room_mng_cd;
    }

    public void setRoomCode(int room_mng_cd) {
        this.room_mng_cd = room_mng_cd;
    }

    public int getTileIndex_X() {
        return coor_x;
    }

    public void setTileIndex_X(int coor_x) {
        this.coor_x = coor_x;
    }

    public int getTileIndex_Y() {
        return coor_y;
    }

    public void setTileIndex_Y(int coor_y) {
        this.coor_y = coor_y;
    }

    /**
     * Resend counter: increaseRetryCount adds one per attempt, and this method starts it again
     * from 0.
     */
    public void resetRetryCount(){
        this.retryCount = 0;
    }
    public int getRetryCount(){
        return this.retryCount;
    }
    public void increaseRetryCount(){
        this.retryCount++;
    }
    /**
     * Sets the counter straight to 7 instead of adding to it.
     */
    public void setMaxRetryCount(){
        this.retryCount = 7;
    }

    public int getIsShout() {
        return isShout;
    }

    public void setIsShout(int isShout) {
        this.isShout = isShout;
    }

    /**
     * Takes over every field of the other message.
     */
    public void set(ChatMessage other) {
        // Copies every field, including errorTime and the send state, so this instance takes on
        // the other's identity; the String fields share references.
        this.msg_type = other.msg_type;
        this.room_mng_cd = other.room_mng_cd;
        this.coor_x = other.coor_x;
        this.coor_y = other.coor_y;
        this.chat_msg_cd = other.chat_msg_cd;
        this.msg = other.msg;
        this.datetime = other.datetime;
        this.errorTime = other.errorTime;
        this.user_mng_cd = other.user_mng_cd;
        this.nicknm = other.nicknm;
        this.avtr_cd = other.avtr_cd;
        this.type = other.type;
        this.sendStatus = other.sendStatus;
        this.isShout = other.isShout;
        this.retryCount = other.retryCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes seven fields in a fixed order, and createFromParcel must read them in that order;
        // room code, coordinates, errorTime, type, sendStatus, isShout and retryCount are not
        // written. writeDouble unboxes datetime, so it must be non-null here.
        out.writeInt(msg_type);
        out.writeInt(chat_msg_cd);
        out.writeString(msg);
        out.writeDouble(datetime);
        out.writeInt(user_mng_cd);
        out.writeString(nicknm);
        out.writeString(avtr_cd);

    }

    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            // Reads the fields in exactly the order writeToParcel wrote them; changing one side
            // alone would shift every later value.
            int msg_type = in.readInt();
            int chat_msg_cd = in.readInt();
            String msg = in.readString();
            Double datetime = in.readDouble();
            int user_mng_cd = in.readInt();
            String nicknm = in.readString();
            String avtr_cd = in.readString();

            // Fields that were not parceled come back at createNew's defaults, such as sendStatus
            // 1 and room code 0.
            ChatMessage message = ChatMessage.createNew(msg_type, chat_msg_cd, user_mng_cd, msg, datetime, nicknm, avtr_cd);

            return message;
        }

        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    public static ChatMessage createNew(int _msg_type, int _chat_msg_cd, int _user_mng_cd, String _msg, Double _datetime, String _nicknm, String _avtr_cd){
        // Starts from the no-argument constructor, so type stays 0, sendStatus 1, isShout 0,
        // retryCount 0, and the room code and coordinates 0 unless they are set afterwards.
        ChatMessage message = new ChatMessage();
        message.msg_type = _msg_type;
        message.chat_msg_cd = _chat_msg_cd;
        message.msg = _msg;
        message.datetime = _datetime;
        message.user_mng_cd = _user_mng_cd;
        message.nicknm = _nicknm;
        message.avtr_cd = _avtr_cd;
        return message;
    }
}
