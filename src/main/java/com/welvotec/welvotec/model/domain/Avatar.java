/*
 * Represents one citizen for chat and the map. Gson fills the fields from a server response, and
 * the object then serves as a map marker through MapItem. The majority state, set through
 * setMajority, decides the marker's look: Minor draws a small colored dot chosen by the emotion
 * letter, while Major draws the full avatar image anchored at its bottom. Images come from
 * AvatarImageFactory2. As a Parcelable it carries only the user code, name, introduction,
 * coordinates and avatar code.
 */
package com.welvotec.welvotec.model.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.widget.ImageView;

import com.welvotec.welvotec.Const.Emotion;
import com.welvotec.welvotec.Const.Gender;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.ui.view.AvatarImageViewOverlay;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;
import com.welvotec.welvotec.util.ImageManager;
import com.welvotec.welvotec.model.domain.MapItem.ItemType;
import com.welvotec.welvotec.model.domain.MapItem.Majority;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Avatar implements Parcelable, MapItem, Serializable, Comparable<MapItem> {

	@SerializedName("user_mng_cd")
	private int user_mng_cd;
	@SerializedName("nicknm")
	private String nicknm;
	@SerializedName("word")
	private String word;
	@SerializedName("avtr_cd")
	private String avtr_cd;
	@SerializedName("latitude")
	private Float latitude;
	@SerializedName("longitude")
	private Float longitude;
	/**
	 * Location timestamp; when it is null, getLastUpdated and getLatestScore give 0.
	 */
	@SerializedName("loc_dt")
	private Double loc_dt;
	/**
	 * Transient, so Java serialization and, by default, Gson both skip it; Gson parsing keeps true
	 * from the initializer, while Java deserialization leaves it false.
	 */
	@SerializedName("clickable")
    private transient boolean clickable=true;
	@SerializedName("likes")
	private int likes;
    /**
     * Transient like clickable: Gson parsing keeps Minor, while Java deserialization leaves it
     * null.
     */
    @SerializedName("majority")
    private transient Majority majority=Majority.Minor;
	@SerializedName("gender")
	private String gender;

    // OPTIMIZE: 사람 집합에서 중복없이 구분할 수 있는 방법.

	final private static int normalAvatarSize = 50;
	/**
	 * Pixel sizes for the Major marker image (50) and the focused marker image (65).
	 */
	final private static int selectedAvatarSize = 65;


    /**
     * Gson uses this no-arg constructor, which is what lets the initializers of clickable and
     * majority run.
     */
    public Avatar() {
    }

    /**
     * Coordinates stay null here, so isLocatable is false and the marker falls back to 0,0.
     */
    public Avatar(int user_mng_cd, String avtr_cd, String nicknm) {
		this.user_mng_cd = user_mng_cd;
		this.avtr_cd = avtr_cd;
		this.nicknm = nicknm;
	}

	public Avatar(int user_mng_cd, String nicknm, String word, Float latitude, Float longitude, int likes, String avtr_cd, Double loc_dt) {
		this.user_mng_cd = user_mng_cd;
		this.nicknm = nicknm;
		this.word = word;
		this.latitude = latitude;
		this.longitude = longitude;
		this.avtr_cd = avtr_cd;
        this.loc_dt = loc_dt;
	}

	////////////////////////////////////////// Parcelable ////////////////////////////////////////////

    Avatar(Parcel source) {
        // Reads in exactly the order writeToParcel writes (int, two strings, two floats, string),
        // so changing one side shifts every later field. Likes comes back as 0, and loc_dt and
        // gender come back as null. A coordinate that was null before parceling returns as 0,
        // which makes isLocatable true.
        this.user_mng_cd = source.readInt();
        this.nicknm = source.readString();
        this.word = source.readString();
        this.latitude = source.readFloat();
       this.longitude = source.readFloat();
        this.avtr_cd = source.readString();
    }

    public int getUserCode() {
        return user_mng_cd;
    }

    public String getName() {
        return nicknm;
    }

    public Gender getGender() {
        return Gender.fromCode(gender) ;
    }

    public String getIntroduction() {
        return word;
    }

    public Optional<Float> getLatitude() {
        return Optional.fromNullable(latitude);
    }

    public Optional<Float> getLongitude() {
        return Optional.fromNullable(longitude);
    }

    public String getAvatarCode() {
        return avtr_cd;
    }

    /**
     * True only when the factory classifies avtr_cd as the Anonymous citizen type.
     */
    public boolean isAnonymous() {
        CitizenType citizenType = AvatarImageFactory2.getCitizenType(avtr_cd);
        return citizenType.equals(CitizenType.Anonymous);
    }

    /**
     * A missing timestamp yields 0.0, because the int literal is widened in the conditional.
     */
    public Double getLastUpdated() {
        return loc_dt != null ? loc_dt : 0;
    }

    /**
     * Takes the first character of the avatar code, so "b12" gives "b"; a null or empty code falls
     * back to "a".
     */
    private String getEmotionCode() {
        return (avtr_cd != null && avtr_cd.length() > 0) ? avtr_cd.substring(0, 1) : "a";
    }

    public Emotion getEmotion() {
        return Emotion.fromCode(getEmotionCode());
    }

    /**
     * Overload resolution picks the AvatarImageView version below when the static type is
     * AvatarImageView, so only other ImageView types land here.
     */
    public  <T extends ImageView> void setAvatarImageAsync(T imageView, int pxSize) {
        // OPTIMIZE: 없앨 수 있으면 좋을텐데!!
        AvatarImageFactory2.setAvatarImageAsync(imageView, avtr_cd, pxSize);
    }

    public void setAvatarImageAsync(AvatarImageView imageView, int pxSize) {
        AvatarImageFactory2.setAvatarImageAsync(imageView, avtr_cd, pxSize);
    }

    public void setAvatarImageOverlay(AvatarImageViewOverlay imageView, boolean shouldBeUsingLargeSprite) {
        AvatarImageFactory2.setAvatarImageOverlay(imageView, avtr_cd, shouldBeUsingLargeSprite);
    }

    public void setClickable(boolean flag){
        clickable = flag;
    }

    /**
     * Both coordinates must be present and within -180 to 180: 37.5 and 127.0 pass, while a null
     * longitude fails.
     */
    public boolean isLocatable() {
        return (
                latitude != null && latitude >= -180 && latitude <= 180 &&
                longitude != null && longitude >= -180 && longitude <= 180
        );
    }

    public int getLikes() {
        return likes;
    }

    ////////////////////////////////////////// MapItem ///////////////////////////////////////////////

    @Override
    public String getMarkerTitle() {
        return this.getName();
    }

    /**
     * Minor, the initial state, and any unlisted value give the dot; Major gives the avatar bitmap
     * at 50 px.
     */
    @Override
    public BitmapDescriptor getMarkerIcon() {
        switch (majority){
            case Minor:
                return getPointIcon();

            case Major:
                return BitmapDescriptorFactory.fromBitmap( getAvtrImageIn(normalAvatarSize) );

            default:
                return getPointIcon();
        }
    }

    @Override
    public BitmapDescriptor getMarkerIcon(final int pxSize) {
        return BitmapDescriptorFactory.fromBitmap( getAvtrImageIn(pxSize) );
    }

    /**
     * Focused markers always use the 65 px avatar image, whatever the majority.
     */
    @Override
    public BitmapDescriptor getFocusedMarkerIcon() {
        return BitmapDescriptorFactory.fromBitmap(getAvtrImageIn(selectedAvatarSize));
    }

    /**
     * Matches the icon: Major avatars stand on the point by their bottom center, while dots are
     * centered on it.
     */
    @Override
    public Pair<Float, Float> getAnchor() {
        switch (majority) {
            case Major:
                return Pair.create(0.5f, 1.0f);

            default:
                return Pair.create(0.5f, 0.5f);
        }
    }

    /**
     * Draws a 7 dp square bitmap with the circle for the emotion at alpha 170 of 255; emotions
     * other than the three listed get gray.
     */
    private BitmapDescriptor getPointIcon() {
        final int colorSize = ImageManager.getPxSizeFromDp(7);
        Bitmap bitmap = Bitmap.createBitmap(colorSize, colorSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int imageId;
        switch ( getEmotion() ){
            case Happy:
                imageId = R.drawable.circle_yellow;
                break;
            case Annoying:
                imageId = R.drawable.circle_red;
                break;
            case Surprised:
                imageId = R.drawable.circle_blue;
                break;
            default:
                imageId = R.drawable.circle_gray;
        }
        Drawable drawable =
                MyApplication.getAppContext().getResources().getDrawable(imageId);
        // Bounds must be set before draw, because a drawable's bounds start out empty.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.setAlpha(170);
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Returns the bitmap from the factory's synchronous path, since each marker descriptor is
     * built from a ready bitmap.
     */
    private Bitmap getAvtrImageIn(final int pxSize) {
        return AvatarImageFactory2.getAvatarImageSync(avtr_cd, pxSize);
    }

    /**
     * Absent coordinates fall back to 0, so an unlocatable avatar is placed at 0,0.
     */
    @Override
    public LatLng getMarkerPosition() {
        return new LatLng(getMarkerLatitude(), getMarkerLongitude());
    }

    private Float getMarkerLongitude() {
        return getLongitude().isPresent() ? getLongitude().get() : 0f;
    }

    private Float getMarkerLatitude() {
        return getLatitude().isPresent() ? getLatitude().get() : 0f;
    }

    @Override
    public MapItem.ItemType getItemType() {
        return ItemType.Avatar;
    }

    @Override
    public Long getIdentity() {
        return (long) getUserCode();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public Long getHotScore() {
        return (long) getLikes();
    }

    /**
     * Truncates the timestamp toward zero, so 12.9 becomes 12.
     */
    @Override
    public Long getLatestScore() {
        return loc_dt != null ? loc_dt.longValue() : 0;
    }

    @Override
    public Majority getMajority() {
        return majority;
    }

    /**
     * Majority takes part in equals and hashCode, so this changes the hash of an avatar already
     * held in a hash-based collection.
     */
    @Override
    public void setMajority(Majority majority) {
        this.majority = majority;
    }

    @Override
    public String toString() {
        return "Avatar{" +
                "user_mng_cd=" + user_mng_cd +
                ", nicknm='" + nicknm + '\'' +
                ", word='" + word + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    ///////////////////////////////////////// Object /////////////////////////////////////////////////

	@Override
	public boolean equals(Object o) {
		// Compares the user code, avatar code, coordinates, timestamp, majority, nickname and
		// introduction; likes, gender and clickable are ignored.
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Avatar avatar = (Avatar) o;

		if (user_mng_cd != avatar.user_mng_cd)
			return false;
		if (avtr_cd != null ? !avtr_cd.equals(avatar.avtr_cd)
				: avatar.avtr_cd != null)
			return false;
		if (latitude != null ? !latitude.equals(avatar.latitude)
				: avatar.latitude != null)
			return false;
		if (loc_dt != null ? !loc_dt.equals(avatar.loc_dt)
				: avatar.loc_dt != null)
			return false;
		if (longitude != null ? !longitude.equals(avatar.longitude)
				: avatar.longitude != null)
			return false;
		if (majority != avatar.majority)
			return false;
		if (nicknm != null ? !nicknm.equals(avatar.nicknm)
				: avatar.nicknm != null)
			return false;
		if (word != null ? !word.equals(avatar.word) : avatar.word != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the same fields as equals with the multiply-by-31 scheme, counting null fields as
		// 0.
		int result = user_mng_cd;

		result = 31 * result + (nicknm != null ? nicknm.hashCode() : 0);
		result = 31 * result + (word != null ? word.hashCode() : 0);
		result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
		result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
		result = 31 * result + (avtr_cd != null ? avtr_cd.hashCode() : 0);
		result = 31 * result + (loc_dt != null ? loc_dt.hashCode() : 0);
		result = 31 * result + (majority != null ? majority.hashCode() : 0);

		return result;
	}



    ///////////////////////////////////////// Parcelable /////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.user_mng_cd);
        dest.writeString(this.nicknm);
        dest.writeString(this.word);
        // Unboxing a null Float throws NullPointerException, which is caught here so that 0 is
        // written instead.
        try {
            dest.writeFloat(this.latitude);
        } catch (NullPointerException e) {
            dest.writeFloat(0);
        }
        try {
            dest.writeFloat(this.longitude);
        } catch (NullPointerException e) {
            dest.writeFloat(0);
        }
        dest.writeString(this.avtr_cd);
    }

    public static final Parcelable.Creator<Avatar> CREATOR = new Parcelable.Creator<Avatar>() {
        public Avatar createFromParcel(Parcel source) {
            return new Avatar(source);
        }

        public Avatar[] newArray(int size) {
            return new Avatar[size];
        }
    };

    ///////////////////////////////////////// Comparable /////////////////////////////////////////////
    @Override
    public int compareTo(MapItem another) {
        // Avatars are ordered by user code, so 3 comes before 7; against any non-Avatar item this
        // returns 1.
        if ( another instanceof Avatar) {
            return getIdentity().compareTo(another.getIdentity());
        }
        return 1;
    }
}
