/*
 * Represents a notice push message. The constructor parses the data with Gson and, only when one
 * is present, the sender, then decodes both. Without a sender the field stays null, and getSender
 * supplies the system sender instead.
 */
package com.welvotec.welvotec.model.gcm;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class GCMNotificationMessage extends GCMMessage
{
    @SerializedName("data") private GCMNotificationData data ;

    public GCMNotificationMessage(Optional<JsonObject> sender, JsonObject data, int receiptUserCode)
    {
        Gson gson = new Gson() ;

        this.type = GCMNotificationData.getType() ;
        this.rcpt = receiptUserCode ;
        this.data = gson.fromJson(data, GCMNotificationData.class) ;
        // A null data object makes Gson return null, and this decode call then throws
        // NullPointerException. newInstance catches that exception and returns null.
        this.data.decode();

        if (sender.isPresent())
        {
            this.sender = gson.fromJson(sender.get(), GCMSender.class) ;
            this.sender.decode();
        }
    }

    /*----------------------------------- Object I/O */

    public String toString()
    {
        return "GCMNoticeMessage{" +
                "type='" + type + '\'' +
                ", data=" + data +
                ", sender=" + sender +
                '}' ;
    }

    public GCMNotificationData getData()
    {
        return data ;
    }

    public void setData(GCMNotificationData value)
    {
        this.data = value ;
    }
}
