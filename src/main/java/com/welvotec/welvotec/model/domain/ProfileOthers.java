/*
 * Holds another user's public profile as Gson reads it, together with how the viewer relates to
 * that user. The server sends the following and blocked states as ints. Only 1 counts as true, and
 * the setters write back 1 or 0. getRelationShip folds the two flags into a single Relationship
 * value.
 */
package com.welvotec.welvotec.model.domain;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.Const.Emotion;
import com.welvotec.welvotec.Const.Relationship;
import com.google.gson.annotations.SerializedName;

public class ProfileOthers
{
    @SerializedName("nicknm")
    private String nicknm;
    @SerializedName("avtr_cd")
    private String avtr_cd;
    @SerializedName("emt_cd")
    private String emt_cd;
    @SerializedName("word")
    private String word;
    @SerializedName("gender")
    private String gender;
    @SerializedName("likes")
    private int likes;
    @SerializedName("reports")
    private int reports;
    @SerializedName("is_following")
    private int is_following;
    @SerializedName("is_blocked")
    private int is_blocked;

    public String getName()
    {
        return nicknm ;
    }

    public String getIntroduction()
    {
        // A missing introduction is returned as null here, not as an empty string.
        return word;
    }

    public String getAvatarCode()
    {
        return avtr_cd;
    }

    // The emotion code is the lower-cased first letter of the avatar code.
    public String getEmotionCode()
    {
        // The emotion comes from the avatar code, not from the emt_cd field. "a" is the fallback
        // when the avatar code is null or empty.
        String code = "a";

        if (avtr_cd != null && avtr_cd.length() > 0)
             code = avtr_cd.substring(0, 1).toLowerCase();

        return code;
    }

    public Const.Emotion getEmotion()
    {
        return Const.Emotion.fromCode(getEmotionCode()) ;
    }

    public Const.Relationship getRelationShip()
    {
        // Blocked takes precedence: with is_blocked 1 and is_following 1 the result is Block.
        // Following applies only when the user is not blocked.
        return  isBlocked() ?
                Const.Relationship.Block :
                isFollowing() ?
                        Const.Relationship.Following  :
                        Const.Relationship.None ;

    }

    public boolean isFollowing()
    {
        // Any other value, for example 0 or 2, counts as not following.
        return is_following == 1 ;
    }

    public boolean isBlocked()
    {
        return is_blocked == 1 ;
    }

    public void setIsFollowing(boolean ret)
    {
        is_following = ret ? 1 : 0 ;
    }

    public void setIsBlocked(boolean ret)
    {
        is_blocked = ret ? 1 : 0 ;
    }

    public String getGender()
    {
        return gender == null ? "" : gender;
    }

    public int getLikes()
    {
        return likes;
    }

    public int getReports()
    {
        return reports;
    }
}
