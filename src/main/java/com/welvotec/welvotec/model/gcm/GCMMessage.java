/*
 * Base class for push messages, and the factory that reads them. newInstance takes the "data"
 * string from the push Bundle, parses it into RawMessage and, based on its type, builds a
 * GCMChatMessage or a GCMNotificationMessage. Each subclass then parses its own sender and data.
 * The fields type, rcpt and sender are package-private so the subclass constructors can set them
 * directly.
 */
package com.welvotec.welvotec.model.gcm;

import android.os.Bundle;

import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class GCMMessage
{

    /**
     * An intermediate shape: only type and rcpt are typed. sender and data stay as JsonObject
     * until the type decides which class parses them.
     */
    public static class RawMessage
    {
        public String type ;

        public int rcpt ;

        public JsonObject sender ;

        public JsonObject data ;
    }

    /*----------------------------------- Factory methods */

    // Maps the raw GCM payload to a chat or notification message; null for unknown types.
    public static GCMMessage newInstance(Bundle gcm_bundle)
    {
        GCMMessage ret = null ;

        try
        {
            Gson gson = new Gson() ;
            RawMessage msgRound = gson.fromJson(gcm_bundle.getString("data"), RawMessage.class) ;

            String type = msgRound.type ;
            // A missing "data" string makes msgRound null, and a missing type makes type null.
            // Either case throws NullPointerException, which is reported below and returns null.
            // An unknown type returns null without any report.
            if (type.equals(GCMChatData.getType()))
            {
                ret = new GCMChatMessage(msgRound.sender, msgRound.data, msgRound.rcpt);
            }
            else if (type.equals(GCMNotificationData.getType()))
            {
                // Notice senders may be absent, so the sender is wrapped in Optional. The chat
                // branch passes its sender as it is.
                ret = new GCMNotificationMessage(Optional.fromNullable(msgRound.sender), msgRound.data, msgRound.rcpt);
            }
        }
        catch(NullPointerException e)
        {
            ErrorHandler.reportError(e);
            return null ;
        }

        return ret;
    }

    /*----------------------------------- Initializations */

    @SerializedName("type")  String type ;
    @SerializedName("rcpt")  Integer rcpt ;
    @SerializedName("sender")    GCMSender sender ;

    /*----------------------------------- Property access */

    public String getType()
    {
        return type ;
    }

    public void setType(String value)
    {
        this.type = value ;
    }

    public Integer getReceiptUserCode()
    {
        return rcpt ;
    }

    public void setReceiptUserCode(Integer value)
    {
        this.rcpt = value ;
    }

    public GCMSender getSender()
    {
        // When no sender is set, each call builds a new system sender that is not stored, so
        // changes made to the returned object are lost.
        return sender != null ? sender : GCMSender.newSystemSender()  ;
    }

    public void setSender(GCMSender value)
    {
        this.sender = value ;
    }

    public void setSystemSender()
    {
        this.sender = GCMSender.newSystemSender() ;
    }
}
