/*
 * Holds the fields of a burble being composed and fills them through setters. uploadToServer sends
 * it: any attached photos are uploaded first, then the event is posted with the returned file
 * names. It is Parcelable, so a draft can pass between Android components, and its Gson
 * annotations give the wire names. It also derives display and map data from its own state: a
 * title taken from the content, a lazily looked-up country code, a pair of corner tiles around its
 * location, and a gray text-only marker bitmap.
 */
package com.welvotec.welvotec.model.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.service.location.Geocoding;
import com.welvotec.welvotec.util.WelvoTecStringBuilder;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.MapUtils;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class BurbleCreating implements Parcelable {

    @SerializedName("anony")
    private boolean anonymous = false;

    @SerializedName("evnt_mng_cd")
    private int evnt_mng_cd;

    @SerializedName("title") private String title = "";

    @SerializedName("cntnt") private String cntnt = "";

    @SerializedName("emotion") private Const.Emotion emotion = Const.Emotion.Happy;

    @SerializedName("span")
    private int timeLimitInSecond = 2000000000;

    /**
     * Left null until getCountryCode fills it by geocoding; a value restored from a Parcel is
     * reused as is.
     */
    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("latitude") private float latitude;

    @SerializedName("longitude") private float longitude;

    @SerializedName("level") private float zoom;

    //region 이미지들 관리

    @SerializedName("photoLocals")
    List<Photo> photoLocals = new ArrayList<>();

    //endregion

    @SerializedName("avatarCode") private String avatarCode = "";

    /**
     * Stays -1 unless the draft is made through createNewLinked, and the same holds for prnt_cd.
     */
    @SerializedName("grp_cd") private int grp_cd = -1;

    @SerializedName("prnt_cd") private int prnt_cd = -1;

    @SerializedName("isNotifying") boolean isNotifying = false;

    /**
     * Private so that instances come only from the static factories or from the Parcel
     * constructor.
     */
    private BurbleCreating() {
    }

    public static BurbleCreating createNew(){
        return new BurbleCreating();
    }

    /**
     * Links the new draft to an existing group and parent; every other field keeps its default.
     */
    public static BurbleCreating createNewLinked(int grp_cd, int prnt_cd){
        BurbleCreating ret = new BurbleCreating();
        ret.grp_cd = grp_cd;
        ret.prnt_cd = prnt_cd;
        return ret;
    }

    public void setTimeLimitInSecond(int timeLimitInSecond) {
        this.timeLimitInSecond = timeLimitInSecond;
    }

    public void setEmotion(Const.Emotion emotion) {
        this.emotion = emotion;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String cntnt) {
        this.cntnt = cntnt;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setAvatarCode(String avatarCode) {
        this.avatarCode = avatarCode;
    }

    /**
     * Copies the given items into a new list, so later edits to the caller's list do not reach
     * this draft.
     */
    public void setPhotos(List<PhotoLocal> photos){
        List<Photo> photoLocals = new ArrayList<>();
        for(PhotoLocal photoLocal : photos){
            photoLocals.add(photoLocal);
        }
        this.photoLocals = photoLocals;
    }

    public void setNotifyingEnabled(boolean isNotifying){
        this.isNotifying = isNotifying;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public int getEventCode() {
        return evnt_mng_cd;
    }

    /**
     * Derived from the content through WelvoTecStringBuilder, not from the title field that
     * setTitle writes.
     */
    public String getTitle(){
        return WelvoTecStringBuilder.getSubStringForBurbleTitle(getContent());
    }

    public String getContent() {
        return cntnt;
    }

    public Const.Emotion getEmotion() {
        return emotion;
    }

    public int getTimeLimitInSecond() {
        return timeLimitInSecond;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Returns a fresh list on each call and casts each stored Photo to PhotoLocal; an element of
     * another Photo type would throw ClassCastException.
     */
    public List<PhotoLocal> getPhotos(){
        List<PhotoLocal> photoLocals = new ArrayList<>();
        for(Photo photo : this.photoLocals){
            photoLocals.add((PhotoLocal)photo);
        }
        return photoLocals;
    }

    public int getGroupCode(){
        return this.grp_cd;
    }

    public int getParentCode(){
        return this.prnt_cd;
    }

    /**
     * Geocodes the current coordinates on the first call and caches the result. A null result is
     * not cached, so the next call tries again. Once a code is cached, later coordinate changes do
     * not refresh it.
     */
    public String getCountryCode(){
        if(countryCode == null){
            countryCode = Geocoding.getCountryCode(new LatLng(latitude, longitude));
        }
        return countryCode;
    }

    public String getAvatarCode() { return avatarCode;    }

    /**
     * Reports the flag as 1 or 0 rather than as a boolean.
     */
    public int isNotifying(){
        return isNotifying ? 1 : 0;
    }

    /**
     * Projects NOTIFYING_RADIUS from the location along bearings 0, 270, 180 and 90. The north
     * latitude and west longitude form the north-west corner, and the south latitude and east
     * longitude form the south-east corner. Both corners are wrapped as level-19 MapTiles, giving
     * the tile span of a box around the point.
     */
    public Pair<MapTile, MapTile> getNotifyingTile19NWSE(){
        LatLng center = new LatLng(latitude, longitude);
        LatLng north = MapUtils.getPointFarFrom(center, NOTIFYING_RADIUS, 0);
        LatLng west = MapUtils.getPointFarFrom(center, NOTIFYING_RADIUS, 270);
        LatLng south = MapUtils.getPointFarFrom(center, NOTIFYING_RADIUS, 180);
        LatLng east = MapUtils.getPointFarFrom(center, NOTIFYING_RADIUS, 90);

        LatLng nw = new LatLng(north.latitude, west.longitude);
        LatLng se = new LatLng(south.latitude, east.longitude);

        return Pair.create(new MapTile(19, nw), new MapTile(19, se));
    }

    /**
     * With photos, each one is uploaded through its own observable, and toList waits for every
     * upload before gathering the returned names; only then does postEvents send this draft with
     * those names. With no photos, it posts at once with an empty list. On success, both branches
     * clear the cache for the response and, if notifying is on, increase the user's nearby
     * notifying count. Nothing runs until the result is subscribed.
     */
    public Observable<Burble> uploadToServer(final User user){
        ErrorHandler.logDebug("버블업로드", "BurbleCreating#uploadToServer");
        if(getPhotos().size() > 0){
            return Observable.from(getPhotos())
                    .flatMap(new Func1<PhotoLocal, Observable<String>>() {
                        @Override
                        public Observable<String> call(PhotoLocal photoLocal) {
                            return photoLocal.uploadPhoto(user.getUserMngCd());
                        }
                    })
                    .toList()
                    .flatMap(new Func1<List<String>, Observable<Burble>>() {
                        @Override
                        public Observable<Burble> call(List<String> filenames) {
                            ErrorHandler.logDebug("버블업로드", "BurbleCreating#uploadToServer - got uploaded photos names: " + filenames);
                            return user.getApiClient().postEvents(BurbleCreating.this, filenames);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Sits after both the uploads and the post, so it sees a failure from
                            // either; it only observes the error and still passes it on to the
                            // subscriber.
                            final int errorCode = ErrorHandler.getErrorCode(throwable);
                            // 5026: the server rejected the photos; mark local photos as failed
                            if(errorCode == 5026){
                                // Walks the stored list and skips non-PhotoLocal items instead of
                                // casting them as getPhotos does.
                                for(Photo photo : photoLocals){
                                    if(photo instanceof PhotoLocal){
                                        ((PhotoLocal) photo).setUploadStateAsFailed();
                                    }
                                }
                            }
                        }
                    })
                    .doOnNext(new Action1<Burble>() {
                        @Override
                        public void call(Burble response) {
                            // Drops cached detail for the returned burble and its parent before
                            // the subscriber receives it.
                            user.getBurbleDetailActor().deleteBurbleAndParentCache(response);
                            if(isNotifying) user.increaseBurbleNotifyingNearbyCount();
                        }
                    });
        }else{
            return user.getApiClient().postEvents(BurbleCreating.this, new ArrayList<String>())
                    .doOnNext(new Action1<Burble>() {
                        @Override
                        public void call(Burble burble) {
                            user.getBurbleDetailActor().deleteBurbleAndParentCache(burble);
                            if(isNotifying) user.increaseBurbleNotifyingNearbyCount();
                        }
                    });
        }
    }

    /**
     * Renders the title as gray text with a dark gray outline, sized from burble_temp_title_size,
     * and wraps it as a map marker icon.
     */
    public BitmapDescriptor getTempMarkerIcon(){
        return BitmapDescriptorFactory.fromBitmap(createBurbleImageTextOnly(
                MyApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.burble_temp_title_size),
                Color.GRAY,
                Color.DKGRAY));
    }

    private Bitmap createBurbleImageTextOnly(int titleSize, int fillColor, int strokeColor){
        // A third of the text size serves both as the padding on each side and as the outline
        // stroke width.
        final int burbleTitleMargin = titleSize / 3;
        String title = getTitle();
        Paint titlePaint = new Paint();
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(titleSize);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setColor(fillColor);
        titlePaint.setAntiAlias(true);

        Rect bounds = new Rect();
        String targetText;
        // Measured with a dot on each side so the bitmap gets extra width beyond the title; only
        // the bare title is drawn.
        targetText = "." + title + ".";
        titlePaint.getTextBounds(targetText, 0, targetText.length(), bounds);

        // The 60-pixel floor keeps a very short or empty title from producing a tiny bitmap.
        final int titleWidth = Math.max(bounds.width(), 60);

        // Example: titleSize 30 gives a margin of 10. Bounds 200 wide and 28 high then give a 220
        // by 48 bitmap, and with bounds.bottom at 6 the baseline sits at 48 - 10 - 6 = 32.
        int width = burbleTitleMargin * 2 + titleWidth;
        int height = burbleTitleMargin * 2 + bounds.height();

        // Subtracting bounds.bottom raises the baseline so descenders stay within the bottom
        // margin.
        int textBottom = height - burbleTitleMargin - bounds.bottom;

        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(myBitmap);
        Paint textOutlinePaint = new Paint();
        textOutlinePaint.setStyle(Paint.Style.STROKE);
        textOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
        textOutlinePaint.setStrokeCap(Paint.Cap.ROUND);
        textOutlinePaint.setStrokeMiter(0);
        textOutlinePaint.setStrokeWidth(burbleTitleMargin);
        textOutlinePaint.setColor(strokeColor);
        textOutlinePaint.setTextSize(titleSize);
        textOutlinePaint.setTextAlign(Paint.Align.CENTER);
        textOutlinePaint.setAntiAlias(true);
        // The stroke pass is drawn first, so the fill pass on top leaves only the outer part of
        // the stroke visible as an outline.
        myCanvas.drawText(title, width / 2, textBottom, textOutlinePaint);
        myCanvas.drawText(title, width / 2, textBottom, titlePaint);

        return myBitmap;
    }

    @Override
    public String toString() {
        return "BurbleCreating{" +
                "anonymous=" + anonymous +
                ", evnt_mng_cd=" + evnt_mng_cd +
                ", title='" + title + '\'' +
                ", cntnt='" + cntnt + '\'' +
                ", emotion=" + emotion +
                ", timeLimitInSecond=" + timeLimitInSecond +
                ", countryCode=" + countryCode +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", zoom=" + zoom +
                ", photoLocals=" + photoLocals +
                ", avatarCode='" + avatarCode + '\'' +
                ", grp_cd=" + grp_cd +
                ", prnt_cd=" + prnt_cd +
                ", isNotifying=" + isNotifying +
                '}';
    }

    /**
     * Distance passed to MapUtils.getPointFarFrom in getNotifyingTile19NWSE, in whatever unit that
     * helper expects.
     */
    public static final float NOTIFYING_RADIUS = 1.5f;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one must
     * be mirrored in the other.
     */
    BurbleCreating(Parcel in) {
        anonymous = in.readByte() != 0;
        evnt_mng_cd = in.readInt();
        title = in.readString();
        cntnt = in.readString();
        int tmpEmotion = in.readInt();
        // -1 restores a null emotion; any other value indexes Const.Emotion by ordinal, so
        // reordering that enum changes which emotion a parcel yields.
        emotion = tmpEmotion == -1 ? null : Const.Emotion.values()[tmpEmotion];
        timeLimitInSecond = in.readInt();
        countryCode = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        zoom = in.readFloat();
        // Fills the list already created by the field initializer.
        in.readTypedList(photoLocals, Photo.CREATOR);
        avatarCode = in.readString();
        grp_cd = in.readInt();
        prnt_cd = in.readInt();
        isNotifying = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(anonymous ? (byte) 1 : (byte) 0);
        dest.writeInt(evnt_mng_cd);
        dest.writeString(title);
        dest.writeString(cntnt);
        // Writes -1 for a null emotion so the reader can tell it apart from ordinal 0.
        dest.writeInt(emotion == null ? -1 : emotion.ordinal());
        dest.writeInt(timeLimitInSecond);
        dest.writeString(countryCode);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeFloat(zoom);
        dest.writeTypedList(photoLocals);
        dest.writeString(avatarCode);
        dest.writeInt(grp_cd);
        dest.writeInt(prnt_cd);
        dest.writeByte(isNotifying ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<BurbleCreating> CREATOR = new Parcelable.Creator<BurbleCreating>() {
        @Override
        public BurbleCreating createFromParcel(Parcel source) {
            return new BurbleCreating(source);
        }

        @Override
        public BurbleCreating[] newArray(int size) {
            return new BurbleCreating[size];
        }
    };
}
