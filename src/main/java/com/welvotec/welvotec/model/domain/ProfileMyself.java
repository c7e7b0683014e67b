/*
 * Holds the signed-in user's own profile as Gson reads it from JSON keys such as "nicknm" and
 * "avtr_cd", and lets the app change it one field at a time. The avatar code carries two things at
 * once: its first character is the emotion, and the rest of the code is kept when only the emotion
 * changes. editProfile sends each editable field to its setter. The avatar-drawing methods pass
 * the current avatar code to AvatarImageFactory2, so they show whatever code the profile holds at
 * the moment of the call.
 */
package com.welvotec.welvotec.model.domain;

import android.widget.ImageView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.Const.CitizenProfileFields;
import com.welvotec.welvotec.Const.Emotion;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.google.gson.annotations.SerializedName;

public class ProfileMyself
{ 
    @SerializedName("nicknm")
    private String nicknm;
    @SerializedName("email")
    private String email;
    @SerializedName("word")
    private String word;
    @SerializedName("avtr_cd")
    private String avtr_cd;
    @SerializedName("gender")
    private String gender;
    @SerializedName("likes")
    private int likes;
    @SerializedName("reports")
    private int reports;

    public String getName()
    {
        return nicknm;
    } 
    public String getIntroduction() 
    {
        // A missing introduction comes back as an empty string, so callers can put it straight
        // into a text view without a null check.
        return word == null ? "" : word;
    } 
    public String getAvatarCode() 
    {
        return avtr_cd;
    }
    // The emotion code is the lower-cased first letter of the avatar code.
    public String getEmotionCode()
    {
        // "a" is the fallback when the avatar code is null or empty. Otherwise an avatar code such
        // as "B12" gives "b".
        String code = "a";
        
        if (avtr_cd != null && avtr_cd.length() > 0)
            code = avtr_cd.substring(0, 1).toLowerCase();

        return code;
    }

    public void setEmotion(String code)
    {
        // Only the first character is replaced: with avtr_cd "a123" and code "c" the result is
        // "c123". The whole code string is prepended, so a two-character code would lengthen the
        // avatar code. This needs a non-null avatar code of at least one character, or
        // substring(1) throws.
        avtr_cd = code + avtr_cd.substring(1);
    }

    public Const.Emotion getEmotion() 
    {
        return Const.Emotion.fromCode(getEmotionCode());
    } 

    /**
     * Accepts any ImageView subtype. The current avatar code and the int _default are handed to
     * the factory unchanged.
     */
    public <T extends  ImageView> void setAvatarImageAsync(T selphymageView,int _default)
    {
        AvatarImageFactory2.setAvatarImageAsync(selphymageView,getAvatarCode(),_default);
    }

    public void setAvatarImageAsync(AvatarImageView selphymageView,int _default)
    {
        AvatarImageFactory2.setAvatarImageAsync(selphymageView,getAvatarCode(),_default);
    }

    public String getEmail()
    {
        return email;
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

    public void setAvatarCode(String code)
    {
        this.avtr_cd = code;
    }

    private void setName(String name)
    {
        this.nicknm = name;
    }

    private void setIntroduction(String word)
    {
        this.word = word;
    }

    private void setGender(String gender)
    {
        this.gender = gender;
    }

    /**
     * Emotion changes only the first character of the avatar code, while AvatarCode replaces the
     * whole code. A field with no case here leaves the profile unchanged, and no error is raised.
     */
    public void editProfile(Const.CitizenProfileFields field, String value)
    {
        switch (field)
        {
            case AvatarCode:
                setAvatarCode(value);
                break;

            case Emotion:
                setEmotion(value);
                break;

            case Gender:
                setGender(value);
                break;

            case Name:
                setName(value);
                break;

            case Word:
                setIntroduction(value);
                break;
        }
    }

    @Override
    public String toString() 
    {
        // likes and reports are not part of this text.
        return "Profile {" +
                "nicknm='" + nicknm + '\'' +
                ", email='" + email + '\'' +
                ", word='" + word + '\'' +
                ", avtr_cd='" + avtr_cd + '\'' +
                ", gender='" + gender + '\'' +
                '}';
    }

}
