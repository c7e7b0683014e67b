/*
 * A small Parcelable snapshot of a burble for placing it on a map, holding a title, a position and
 * an avatar code. It is built from a BurbleEditing, by Gson or from a parcel. The emotion is not
 * stored but read from the first character of the avatar code.
 */
package com.welvotec.welvotec.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvotec.welvotec.Const;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class BurbleSimple implements Parcelable {
    @SerializedName("title") private String title = "";
    @SerializedName("latitude") private float latitude;
    @SerializedName("longitude") private float longitude;
    @SerializedName("avtr_cd") private String avtr_cd;

    public BurbleSimple() {
    }

    /**
     * The title comes from BurbleEditing.getTitle, which derives it from the content, not from the
     * stored title field.
     */
    public static BurbleSimple newInstance(BurbleEditing burbleEditing) {
        BurbleSimple burbleSimple = new BurbleSimple();
        burbleSimple.title = burbleEditing.getTitle();
        burbleSimple.latitude = burbleEditing.getLatitude();
        burbleSimple.longitude = burbleEditing.getLongitude();
        burbleSimple.avtr_cd = burbleEditing.getAvatarCode();
        return burbleSimple;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a new LatLng on each call, widening the float coordinates to double.
     */
    public LatLng getMarkerPosition() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Uses the first character of the avatar code, so "b12" gives "b"; a null or empty code falls
     * back to "a".
     */
    private String getEmotionCode() {
        return avtr_cd != null && avtr_cd.length() > 0 ? avtr_cd.substring(0, 1) : "a";
    }

    public Const.Emotion getEmotion() {
        // Mapping the code to a constant is left to Const.Emotion.fromCode.
        return Const.Emotion.fromCode(getEmotionCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeString(this.title);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeString(this.avtr_cd);
    }

    BurbleSimple(Parcel in) {
        this.title = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.avtr_cd = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a parcel and to size arrays.
     */
    public static Parcelable.Creator<BurbleSimple> CREATOR = new Parcelable.Creator<BurbleSimple>() {
        @Override
        public BurbleSimple createFromParcel(Parcel source) {
            return new BurbleSimple(source);
        }

        @Override
        public BurbleSimple[] newArray(int size) {
            return new BurbleSimple[size];
        }
    };
}
