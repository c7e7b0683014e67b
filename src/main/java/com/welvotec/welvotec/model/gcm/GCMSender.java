/*
 * Describes who sent a push message: user code, nickname, avatar code and avatar URL as Gson reads
 * them. decode URL-decodes the nickname in place. newSystemSender builds the sender used for
 * system messages. The avatar code decides anonymity: getName returns a localized anonymous name
 * whenever AvatarImageFactory2 classes the code as Anonymous, and getAvatar builds an Avatar from
 * the code, the name and the avatar code.
 */
package com.welvotec.welvotec.model.gcm;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.domain.Avatar;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class GCMSender
{
    @SerializedName("user_mng_cd")  private Integer user_mng_cd ;
    @SerializedName("nicknm")       private String nicknm ;
    @SerializedName("avtr_cd")      private String avtr_cd ;
    @SerializedName("avtr_url")     private String avtr_url ;

    public void decode()
    {
        try
        {
            // Any failure, including a null nickname or a malformed escape, sets nicknm to null
            // and prints the trace. A percent-encoded name such as "Kim%20Lee" becomes "Kim Lee".
            nicknm = URLDecoder.decode(nicknm, "UTF-8") ;
        }
        catch (NullPointerException e)
        {
            nicknm = null ;
            e.printStackTrace() ;
        }
        catch (UnsupportedEncodingException e)
        {
            nicknm = null ;
            e.printStackTrace();
        }
        catch (Exception e)
        {
            nicknm = null ;
            e.printStackTrace();
        }
    }

    public static GCMSender newSystemSender()
    {
        GCMSender sender = new GCMSender() ;
        // The system sender takes -1 as its user code, its name from a string resource and its
        // avatar code from the factory. avtr_url stays null.
        sender.user_mng_cd  = -1 ;
        sender.nicknm       = MyApplication.getAppContext().getString(R.string.SYSTEM_CITIZEN_NAME) ;
        sender.avtr_cd      = AvatarImageFactory2.getSystemAvatarCode() ;

        return sender ;
    }

    public String toString()
    {
        return "GCMSender{" +
                "avtr_url='" + avtr_url + '\'' +
                ", user_mng_cd=" + user_mng_cd +
                ", nicknm='" + nicknm + '\'' +
                ", avtr_cd='" + avtr_cd + '\'' +
                '}' ;
    }

    @Override public boolean equals(Object o)
    {
        if (this == o) return true ;
        if (o == null || getClass() != o.getClass()) return false ;

        GCMSender that = (GCMSender) o ;

        if (avtr_cd != null ? !avtr_cd.equals(that.avtr_cd) : that.avtr_cd != null) return false ;
        if (avtr_url != null ? !avtr_url.equals(that.avtr_url) : that.avtr_url != null) return false ;
        if (nicknm != null ? !nicknm.equals(that.nicknm) : that.nicknm != null) return false ;
        if (user_mng_cd != null ? !user_mng_cd.equals(that.user_mng_cd) : that.user_mng_cd != null) return false ;

        return true ;
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as equals, so equal senders hash the same.
        int result = avtr_url != null ? avtr_url.hashCode() : 0 ;
        result = 31 * result + (user_mng_cd != null ? user_mng_cd.hashCode() : 0) ;
        result = 31 * result + (nicknm != null ? nicknm.hashCode() : 0) ;
        result = 31 * result + (avtr_cd != null ? avtr_cd.hashCode() : 0) ;
        return result ;
    }

    public Integer getUserCode()
    {
        return user_mng_cd ;
    }

    public void setUserCode(Integer value)
    {
        this.user_mng_cd = value ;
    }

    public String getName()
    {
        // The anonymity check runs on every call, so the name follows the current avtr_cd. equals,
        // hashCode and toString still use the raw nicknm.
        return this.isAnonymous() ?
                MyApplication.getAppContext().getString(R.string.ANONYMOUS_CITIZEN_NAME) :
                nicknm ;
    }

    public void setName(String value)
    {
        this.nicknm = value ;
    }

    public String getAvatarCode()
    {
        return avtr_cd ;
    }

    public void setAvatarCode(String value)
    {
        this.avtr_cd = value ;
    }

    public Avatar getAvatar()
    {
        // Uses getName, so an anonymous sender's Avatar carries the anonymous name instead of the
        // stored nickname.
        return new Avatar(

                this.getUserCode(),
                this.getName(),
                "",
                0f,
                0f,
                1,
                this.getAvatarCode(),
                null);
    }

    public boolean isAnonymous()
    {
        return AvatarImageFactory2.getCitizenType(avtr_cd)
                .equals(AvatarImageFactory2.CitizenType.Anonymous) ;
    }
}
