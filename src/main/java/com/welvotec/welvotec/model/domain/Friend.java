/*
 * Represents another user and how the current user relates to them, filled by Gson through the
 * SerializedName keys, from a database Cursor row, or from an Avatar. Follow and block flags are
 * ints where only 1 means true. Relationship, follow dates and emotion are derived from those raw
 * fields on each call rather than stored. Image loading is handed to AvatarImageFactory2 along
 * with the stored avatar code.
 */
package com.welvotec.welvotec.model.domain;

import android.database.Cursor;
import android.widget.ImageView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.Const.Emotion;
import com.welvotec.welvotec.Const.Relationship;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

public class Friend 
{
    @SerializedName("user_mng_cd") private Integer user_mng_cd;
    @SerializedName("nicknm") private String nicknm;
    @SerializedName("avtr_cd") private String avtr_cd;
    @SerializedName("likes") private int likes;
    @SerializedName("is_following") private int is_following;
    /**
     * Boxed so a missing value stays null, which lets isFollower tell "unknown" apart from "not a
     * follower"; the other flags are primitives and default to 0.
     */
    @SerializedName("is_follower") private Integer is_follower;
    @SerializedName("is_blocked") private int is_blocked;
    @SerializedName("following_date") private String following_date;
    @SerializedName("follower_date") private String follower_date;
    @SerializedName("add_date") private String add_date;
    

    /**
     * 아바타 문자열 ID 참조
     */
    public String getAvatarCode()
    {
        return avtr_cd;
    }

    public <T extends ImageView> void setAvatarImageAsync(final T imageView, int sharedHashCode)
    {
        AvatarImageFactory2.setAvatarImageAsync(imageView, avtr_cd, sharedHashCode);
    }

    public void setAvatarImageAsync(final AvatarImageView imageView, int sharedHashCode)
    {
        AvatarImageFactory2.setAvatarImageAsync(imageView, avtr_cd, sharedHashCode);
    }

    public void setAvatarCode(String avtr_cd) {this.avtr_cd = avtr_cd;}

    /**
     * 사용자 식별 ID
     */
    public int getUserCode()
    {
        // Unboxes user_mng_cd, so calling this on an instance whose code was never set, such as a
        // bare new Friend(), throws NullPointerException.
        return user_mng_cd;
    }

    /**
     * 친구 표시명
     * @return String
     */
    public String getName()
    {
        return nicknm;
    }

    /**
     * Block is tested first, so a record with both is_blocked and is_following at 1 reports Block.
     * is_follower is never consulted here, so Follower is never returned.
     */
    public Const.Relationship getRelationShip() {
        return isBlocked() ? Const.Relationship.Block
                : isFollowing() ? Const.Relationship.Following
                : Const.Relationship.None;
    }

    public boolean isFollowing() {
        // Only exactly 1 counts; 0, 2 or -1 all read as not following.
        return is_following == 1;
    }

    /**
     * Three outcomes: absent when the value is null, present(true) for 1, and present(false) for
     * any other number.
     */
    public Optional<Boolean> isFollower() {
        return is_follower != null
                ? Optional.of(is_follower == 1)
                : Optional.<Boolean>absent();
    }

    public boolean isBlocked() {
        return is_blocked == 1;
    }

    public void setIsFollowing(int _is_following) {this.is_following = _is_following; }

    public void setIsFollower(int _is_follower) {this.is_follower = _is_follower; }

    public void setIsBlocked(int _is_blocked) { this.is_blocked = _is_blocked; }

    /**
     * The date string is parsed as a number, for example "12345" becomes 12345.0. A non-numeric
     * string makes Double.valueOf throw NumberFormatException, while null or empty yields absent.
     */
    public Optional<Double> getFollowingDate() {
        return isFollowing() && !Strings.isNullOrEmpty(following_date)
                ? Optional.of(Double.valueOf(following_date))
                : Optional.<Double>absent();
    }

    public Optional<Double> getFollowerDate() {
        // A date is returned only when the follower flag is present and true and the string is
        // non-empty; it is parsed the same way as the following date.
        return isFollower().isPresent() && isFollower().get() && !Strings.isNullOrEmpty(follower_date)
                ? Optional.of(Double.valueOf(follower_date))
                : Optional.<Double>absent();
    }

    public void setUserCode(int user_mng_cd) {this.user_mng_cd = user_mng_cd; }

    public void setName(String nicknm) { this.nicknm = nicknm; }

    @Deprecated
    public void setAddedTime(String add_date) {this.add_date = add_date; }

    public void setFollowing_date(String following_date) {this.following_date = following_date; }

    public void setFollower_date(String follower_date) {this.follower_date = follower_date; }

    @Deprecated
    public void setRelationCode(int relationCode) {
    }

    /**
     * The Follower case only sets is_follower and leaves the following and block flags as they
     * were. None, Following and Block never touch is_follower, so moving to None keeps any earlier
     * follower flag. A null argument makes the switch throw NullPointerException.
     */
    public void setRelationship(Const.Relationship relationship) {
        switch (relationship) {
            case None:
                is_following = 0;
                is_blocked = 0;
                break;
            case Following:
                is_following = 1;
                is_blocked = 0;
                break;
            case Follower:
                is_follower = 1;
                break;
            case Block:
                is_following = 0;
                is_blocked = 1;
                break;
        }
    }

    /**
     * Takes the first character of the avatar code, so "b12" gives "b". A null or empty code falls
     * back to "a".
     */
    private String getEmotionCode() {
        return  avtr_cd != null && avtr_cd.length() > 0
                ? avtr_cd.substring(0, 1)
                : "a";
    }


    public Const.Emotion getEmotion() {
        return Const.Emotion.fromCode(getEmotionCode());
    }

    public int getLikes() {
        return likes;
    }

    @Override
    public String toString() {
        return "Friend{" +
                "user_mng_cd=" + user_mng_cd +
                ", nicknm='" + nicknm + '\'' +
                ", avtr_cd='" + avtr_cd + '\'' +
                ", likes=" + likes +
                ", is_following=" + is_following +
                ", is_follower=" + is_follower +
                ", is_blocked=" + is_blocked +
                ", following_date='" + following_date + '\'' +
                ", follower_date='" + follower_date + '\'' +
                '}';
    }

    /**
     * Compares every serialized field except add_date, matching the fields that hashCode combines.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Friend friend = (Friend) o;

        if (is_blocked != friend.is_blocked) return false;
        if (is_follower != friend.is_follower) return false;
        if (is_following != friend.is_following) return false;
        if (likes != friend.likes) return false;
        if (!avtr_cd.equals(friend.avtr_cd)) return false;
        if (!nicknm.equals(friend.nicknm)) return false;
        if (!user_mng_cd.equals(friend.user_mng_cd)) return false;
        if (!following_date.equals(friend.following_date)) return false;
        return follower_date.equals(friend.follower_date);

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual multiply-by-31 scheme, so equal
        // objects produce equal hashes.
        int result = user_mng_cd.hashCode();
        result = 31 * result + nicknm.hashCode();
        result = 31 * result + avtr_cd.hashCode();
        result = 31 * result + likes;
        result = 31 * result + is_following;
        result = 31 * result + is_follower;
        result = 31 * result + is_blocked;
        result = 31 * result + following_date.hashCode();
        result = 31 * result + follower_date.hashCode();
        return result;
    }

    public Avatar getAvatar() {
        // Only the user code, name and avatar code come from this Friend; every other constructor
        // argument is a fixed constant.
        return new Avatar(user_mng_cd, nicknm, "", 0f,  0f, 1, avtr_cd, 0d);
    }

    /**
     * This is an instance method, but it builds and returns a new Friend and leaves the receiver
     * untouched. It reads columns by position (0, then 2 through 8, skipping 1), so the query's
     * column order must match, and the cursor must already be on a row.
     */
    public Friend create(Cursor cursor) {
        final Friend friend = new Friend();
        friend.setUserCode(cursor.getInt(0));
        friend.setName(cursor.getString(2));
        friend.setAvatarCode(cursor.getString(3));
        friend.setIsFollowing(cursor.getInt(4));
        friend.setIsFollower(cursor.getInt(5));
        friend.setIsBlocked(cursor.getInt(6));
        friend.setFollowing_date(cursor.getString(7));
        friend.setFollower_date(cursor.getString(8));
        return friend;
    }

    /**
     * Follow and block flags stay 0 and is_follower stays null, so the result reports relationship
     * None and an absent follower state.
     */
    public static Friend create(Avatar avatar) {
        final Friend friend = new Friend();
        friend.setUserCode(avatar.getUserCode());
        friend.setName(avatar.getName());
        friend.setAvatarCode(avatar.getAvatarCode());
        return friend;
    }
}
