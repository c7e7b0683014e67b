/*
 * Represents a chat push message. It is built from the raw sender and data JSON objects, parses
 * both with Gson and URL-decodes them at once. It can turn itself into a ChatRoomNormal for the
 * sender's room, or into a ChatMessage that takes the room and message fields from the data and
 * the name, code and avatar from the sender. It is also Parcelable: writeToParcel writes the
 * message type, a zero extension, the text, the current time and the sender, and CREATOR rebuilds
 * a ChatMessage rather than this class.
 */
package com.welvotec.welvotec.model.gcm;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvotec.welvotec.model.domain.ChatMessage;
import com.welvotec.welvotec.model.domain.ChatRoomNormal;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class GCMChatMessage extends GCMMessage implements Parcelable
{
    /* Factory methods */
    public static final Parcelable.Creator<ChatMessage> CREATOR =
            new Parcelable.Creator<ChatMessage>()
    {
        public ChatMessage createFromParcel(Parcel p)
        {
            // Values must be read in the order they were written: type, extension, text and time
            // first. The user code is then read inline as the third argument, and the two strings
            // come after it.
            int messageType = p.readInt();
            int extension = p.readInt();
            String message = p.readString();
            double createdTime = p.readDouble();

            return ChatMessage.createNew(
                    messageType,
                    extension,
                    p.readInt(),
                    message,
                    createdTime,
                    p.readString(),
                    p.readString());
        }

        public ChatMessage[] newArray(int size)
        {
            return new ChatMessage[size] ;
        }
    };

    @SerializedName("data")     private GCMChatData data ;
    
    public GCMChatMessage(JsonObject sender, JsonObject data, int receiptUserCode)
    {
        Gson gson = new Gson() ;

        // The type is always set to "chat", whatever the payload says. Decoding happens here, so
        // the getters return plain text from the start.
        this.type = GCMChatData.getType() ;
        this.rcpt = receiptUserCode;
        this.data = gson.fromJson(data, GCMChatData.class) ;
        this.sender = gson.fromJson(sender, GCMSender.class) ;

        // If the sender JSON is null, Gson returns null. getSender then supplies a fresh system
        // sender, so decode runs on that temporary object and this.sender stays null.
        this.getData().decode();
        this.getSender().decode();
    }

    public String toString()
    {
        return "GCMChatMessage{" +
                "type='" + type + '\'' +
                ", data=" + data +
                ", sender=" + sender +
                '}' ;
    }

    public ChatRoomNormal createChatRoomNormal()
    {
        ChatRoomNormal room = new ChatRoomNormal() ;
        room.setRoomCode(data.getRoomCode());
        // Goes through getSender, so a missing sender gives the system sender's code -1 and its
        // name.
        room.setUserCode(getSender().getUserCode());
        room.setName(getSender().getName());
        room.setAvatarCode(getSender().getAvatarCode());

        return room;
    }

    public ChatMessage createNormalChatMessage()
    {
        ChatMessage obj = new ChatMessage() ;

        WelvoTecDateTime.getCurrentTimeDouble();
        obj.setCreatedTime(data.getCreatedTime());
        // Reads the sender field directly, so this method needs a sender that was actually parsed.
        obj.setSenderName(sender.getName());
        obj.setUserCode(sender.getUserCode());
        obj.setAvatarCode(sender.getAvatarCode());
        obj.setMessageType(data.getMessageType());
        obj.setMessage(data.getMessage()) ;
        obj.setRoomCode(data.getRoomCode());
        obj.setChatMessageCode(data.getChatCode());

        return obj;
    }

    /*----------------------------------- Property access */
    
    public GCMChatData getData()
    {
        return data ;
    }
    
    public void setData(GCMChatData value)
    {
        this.data = value ;
    }

    /*----------------------------------- Parcelable */

    public int describeContents()
    {
        return 0 ;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(data.getMessageType());
        out.writeInt(0);
        out.writeString(data.getMessage());
        // Writes the current time in seconds as a float: 1500 ms becomes 1.5.
        out.writeFloat(new Date().getTime() / 1000f);
        out.writeInt(sender.getUserCode());
        out.writeString(sender.getName());
    }
}
