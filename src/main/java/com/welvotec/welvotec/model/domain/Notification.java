/*
 * Describes one notification, filled either by Gson from the serialized names or by one of three
 * factories that set gcm_type to 0 for a normal chat, 1 for a nearby chat and 2 for a burble. The
 * normal and burble factories set mng_cd and ext_cd, while the nearby factory sets coor_x and
 * coor_y instead, so any field a factory skips keeps its default. getName and isAnonymous read the
 * avatar code through AvatarImageFactory2 to hide the nickname of anonymous senders.
 */
package com.welvotec.welvotec.model.domain;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;
import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName(value = "user_mng_cd") private int user_mng_cd;
    @SerializedName(value = "nicknm") private String nicknm;
    @SerializedName(value = "avtrCode") private String avtrCode;
    /**
     * These initializers also run when Gson builds the object through the no-arg constructor, so
     * datetime 0, unreadCount 1 and ext_cd 0 remain when the JSON lacks those keys.
     */
    @SerializedName(value = "datetime") private double datetime = 0;
    @SerializedName(value = "unreadCount") private int unreadCount = 1;
    @SerializedName(value = "gcm_type") private int gcm_type;
    @SerializedName(value = "notice_type") private int notice_type;
    @SerializedName(value = "mng_cd") private int mng_cd;
    @SerializedName(value = "ext_cd") private int ext_cd = 0;
    @SerializedName(value = "coor_x") private int coor_x;
    @SerializedName(value = "coor_y") private int coor_y;

    /**
     * Private, so code outside the class must go through the factories, while Gson can still reach
     * it by reflection.
     */
    private Notification() {}

    public static Notification createChatNormalNotification(int user_mng_cd,
                                                            String nicknm,
                                                            String avtrCode,
                                                            int unreadCount,
                                                            double datetime,
                                                            int notice_type, int mng_cd, int ext_cd) {
        Notification notification = new Notification();
        notification.user_mng_cd = user_mng_cd;
        notification.nicknm = nicknm;
        notification.avtrCode = avtrCode;
        notification.unreadCount = unreadCount;
        notification.datetime = datetime;
        notification.gcm_type = 0;
        notification.notice_type = notice_type;
        notification.mng_cd = mng_cd;
        notification.ext_cd = ext_cd;

        return notification;
    }

    /**
     * Sets the tile coordinates and leaves mng_cd and ext_cd at 0.
     */
    public static Notification createChatNearbyNotification(int user_mng_cd,

                                                            String nicknm,
                                                            String avtrCode,
                                                            int unreadCount,
                                                            double datetime,
                                                            int notice_type, int coor_x, int coor_y) {
        Notification notification = new Notification();
        notification.user_mng_cd = user_mng_cd;
        notification.nicknm = nicknm;
        notification.avtrCode = avtrCode;
        notification.unreadCount = unreadCount;
        notification.datetime = datetime;
        notification.gcm_type = 1;
        notification.notice_type = notice_type;
        notification.coor_x = coor_x;
        notification.coor_y = coor_y;

        return notification;
    }

    /**
     * Sets the same fields as createChatNormalNotification; only the gcm_type of 2 differs.
     */
    public static Notification createBurbleNotification(int user_mng_cd,
                                                        String nicknm,
                                                        String avtrCode,
                                                        int unreadCount,
                                                        double datetime,
                                                        int notice_type, int mng_cd, int ext_cd) {
        Notification notification = new Notification();
        notification.user_mng_cd = user_mng_cd;
        notification.nicknm = nicknm;
        notification.avtrCode = avtrCode;
        notification.unreadCount = unreadCount;
        notification.datetime = datetime;
        notification.gcm_type = 2;
        notification.notice_type = notice_type;
        notification.mng_cd = mng_cd;
        notification.ext_cd = ext_cd;

        return notification;
    }


    public int getNotificationType() {
        return notice_type;
    }

    public int getNotificationCode() {
        return mng_cd;
    }

    public int getUserCode() {
        return user_mng_cd;
    }

    /**
     * For an anonymous sender, the stored nickname is replaced by the localized anonymous string,
     * so MyApplication must already hold an application context.
     */
    public String getName() {
        if (isAnonymous()) {
            return MyApplication.getAppContext().getString(R.string.anonymous);
        }
        return nicknm;
    }

    public String getAvatarCode() {
        return avtrCode;
    }

    public int getGCMType() { return gcm_type; }

    public int getUnreadCount() {
        return unreadCount;
    }

    public double getCreatedTime() {
        return datetime;
    }

    public int getExtensionCode() {
        return ext_cd;
    }

    /**
     * Stays 0 unless the nearby factory or the JSON sets it.
     */
    public int getTileIndex_X() { return coor_x; }

    public int getTileIndex_Y() {
        return coor_y;
    }

    /**
     * Derived from the avatar code on every call rather than stored as a flag.
     */
    public boolean isAnonymous() {
        CitizenType citizenType = AvatarImageFactory2.getCitizenType(avtrCode);
        return citizenType.equals(CitizenType.Anonymous);
    }

    @Override
    public String toString() {
        // Prints all eleven fields under the label UnreadNotice.
        return "UnreadNotice{" +
                "user_mng_cd=" + user_mng_cd +
                ", nicknm='" + nicknm + '\'' +
                ", avtrCode='" + avtrCode + '\'' +
                ", datetime=" + datetime +
                ", unreadCount=" + unreadCount +
                ", gcm_type=" + gcm_type +
                ", notice_type=" + notice_type +
                ", mng_cd=" + mng_cd +
                ", ext_cd=" + ext_cd +
                ", coor_x=" + coor_x +
                ", coor_y=" + coor_y +
                '}';
    }

}
