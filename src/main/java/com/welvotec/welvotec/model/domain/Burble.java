/*
 * Holds one burble as read from JSON through Gson's SerializedName keys, and presents it as a map
 * marker, as a commentable post and as an Android Parcelable. Getters turn raw server fields into
 * display values: localized strings stand in for deleted posts and non-normal users, lifetime
 * seconds become milliseconds, and missing numbers read as 0 or as absent Optionals. The emotion
 * is the first character of the avatar code, and it picks the colors for both the rendered title
 * bitmaps and the point icons; majority chooses which of the two a marker gets. State shared
 * between methods includes the lazily filled titleCache and photoLists and the transient anonymous
 * and majority flags. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.welvotec.welvotec.model.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.widget.ImageView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.service.location.Geocoding;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecStringBuilder;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.ImageManager;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Burble Domain Model
 *
 */
public class Burble implements Parcelable,Commentable,MapItem,Serializable,Comparable<MapItem> {
    private final String TAG = getClass().getName();


    public static final int BURBLE_LIFE_INFINITE = 2000000000;
    /**
     * Absent means getCitizenType derives the type from avtr_cd; setAnonymous (called by
     * applyEditing) overrides that. As a transient field it is skipped by Gson and by Java
     * serialization, and Java deserialization leaves it null, which is why getCitizenType checks
     * for null. It is not parceled, so an unparceled copy starts absent again.
     */
    private transient Optional<Boolean> anonymous = Optional.absent();
    @SerializedName("evnt_mng_cd") private int evnt_mng_cd;
    @SerializedName("cntnt") private String cntnt = "";
    @SerializedName("add_date") private Double createdAt;
    @SerializedName("mod_date") private Double lastUpdated;
    @SerializedName("likes") private Integer likes;
    @SerializedName("replies") private int replies = 0;
    /**
     * Seconds since the epoch: getLifetimeInMillis multiplies by 1000 and isBurst compares the
     * result with the current time in milliseconds.
     */
    @SerializedName("lifetime") private Double lifetime;
    /**
     * 1 marks a deleted burble (isDeleted) and 2 a burst one (isBurst); every other value, 0
     * included, is neither.
     */
    @SerializedName("is_deleted") private int is_deleted = 0;
    @SerializedName("is_liked") private int is_liked = 0;

    @SerializedName("views") private int views = 0;
    /**
     * 0 means unset; getZoom then reports 19.
     */
    @SerializedName("level") private float zoom;
    @SerializedName("latitude") private float latitude;
    @SerializedName("longitude") private float longitude;
    /**
     * Major markers are drawn as title bitmaps anchored at bottom-center, Minor ones as small
     * points anchored at their center. Transient, so only parcels carry it.
     */
    private transient MapItem.Majority majority = MapItem.Majority.Minor;
    @SerializedName("user_mng_cd") private int user_mng_cd;
    @SerializedName("nicknm") private String nicknm;
    @SerializedName("avtr_cd") private String avtr_cd;
    @SerializedName("mainphoto") private String mainphotoUrl; //특성사진
    @SerializedName("photos") private ArrayList<String> photoUrls = new ArrayList<>(); //전체사진
    @SerializedName("photoLists") private ArrayList<Photo> photoLists = new ArrayList<>(); //전체사진
    @SerializedName("grp_cd") private int grp_cd = -1;
    @SerializedName("prnt_cd") private int prnt_cd = -1; //연결된 burble코드
    @SerializedName("children") private int children = 0; //연결된 burble 총

    /**
     * Filled on the first getTitle call and never reset, so later setContent or applyEditing calls
     * do not change the title or the spans and bitmaps built from it.
     */
    private String titleCache;
    @SerializedName("reports") private int reports;

    @SerializedName("part_date") private Double visitedAt;

    public Burble() {}

    public String getAvatarCode() {
        return avtr_cd;
    }

    /**
     * Reads only avtr_cd and ignores the anonymous override that getCitizenType honors, so the two
     * can disagree after setAnonymous.
     */
    public boolean isAnonymous() {
        return AvatarImageFactory2.getCitizenType(avtr_cd).equals(AvatarImageFactory2.CitizenType.Anonymous);
    }

    @Override
    public int getUserCode() {
        return user_mng_cd;
    }

    @Override
    public String getName() {
        // Normal users show their nickname, Deactivated users get string txt243, and every other
        // type, Anonymous included, gets txt230.
        String rtn = "";
        switch(getCitizenType()){
            default:
                rtn = MyApplication.getAppContext().getString(R.string.txt230);
                break;
            case Normal:
                rtn = nicknm;
                break;
            case Deactivated:
                rtn = MyApplication.getAppContext().getString(R.string.txt243);
                break;
        }

        return rtn;
    }

    public String getEmotionCode() {
        // Example: avtr_cd "b12" gives "b"; null or "" falls back to "a".
        String str = "a";

        if(avtr_cd != null && avtr_cd.length() > 0 ) {
            str = avtr_cd.substring(0, 1);
        }

        return str;
    }

    public Const.Emotion getEmotion() {
        return Const.Emotion.fromCode(getEmotionCode());
    }

    @Override
    public AvatarImageFactory2.CitizenType getCitizenType() {

        // An explicit setAnonymous value wins over whatever the avatar code encodes.
        if (anonymous != null && anonymous.isPresent()) {
            return anonymous.get() ?
                    AvatarImageFactory2.CitizenType.Anonymous :
                    AvatarImageFactory2.CitizenType.Normal;
        }

        return AvatarImageFactory2.getCitizenType(avtr_cd);
    }

    public boolean isDeleted() {
        return is_deleted == 1;
    }

    public boolean isBurst() {
        // Example: lifetime 1.5e9 s becomes 1.5e12 ms, so the burble counts as burst once the
        // clock passes that. A null lifetime maps to 0 ms and therefore always counts as burst.
        return is_deleted == 2 || getLifetimeInMillis() < Calendar.getInstance().getTimeInMillis();
    }

    public int getEventCode() {
        return evnt_mng_cd;
    }

    public Double getLifetime() {

        return lifetime != null ? lifetime : 0;
    }

    public long getLifetimeInMillis() {
        if(lifetime != null){
            // The cast drops any fraction of a millisecond.
            return (long) (lifetime * 1000);
        }

        return 0;
    }

    @Override
    public String getContent() {
        if(isDeleted()) {
            return MyApplication.getAppContext().getString(R.string.txt236);
        }else {
            return cntnt == null ? "" : cntnt;
        }
    }

    public SpannableString getContentWithStyle(){

        String content = getContent();
        // Bold and the emotion color are applied from index 0 up to the title length, which marks
        // the leading title portion of the text.
        int titleLength = getTitle().length();

        if(content == null){
            content = "";
        }

        SpannableString rtn = new SpannableString( content );
        rtn.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength, 0);

        rtn.setSpan(new ForegroundColorSpan(getEmotion().getEmotionColor()), 0, titleLength, 0);

        return rtn;
    }

    public String getShortCntnt(){

        // Truncation reads the raw cntnt, not getContent, and keeps the first 100 characters: a
        // 250-character text becomes 100 characters. Null content falls back to getContent's empty
        // string.
        String shortCntnt = getContent();

        if(isDeleted()) {
            shortCntnt = MyApplication.getAppContext().getString(R.string.txt236);
        }else {

            if(cntnt != null && cntnt.length() >100 ) {
                shortCntnt = cntnt.substring(0, 100);
            }
        }

        return shortCntnt;
    }


    public SpannableString getShortContentWithStyle(){

        String content = getShortCntnt();
        // Same styling as getContentWithStyle, applied to the shortened text.
        int titleLength = getTitle().length();

        if(content == null){
            content = "";
        }

        SpannableString rtn = new SpannableString( content );
        rtn.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength, 0);

        rtn.setSpan(new ForegroundColorSpan(getEmotion().getEmotionColor()), 0, titleLength, 0);

        return rtn;
    }

    public SpannableString getShortContentWithStyleBoldOnly(){

        String content = getShortCntnt();
        // Applies bold only, with no emotion color.
        int titleLength = getTitle().length();

        if(content == null){
            content = "";
        }

        SpannableString rtn = new SpannableString( content );
        rtn.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength, 0);

        return rtn;
    }

    public Double getCreatedAt() {
        return createdAt != null ? createdAt : 0;
    }

    public Optional<Double> getLastUpdatedAt() {
        // Null or non-positive values read as absent, so the 0.0 that createEmpty stores means
        // "never updated".
        if ( lastUpdated == null || lastUpdated <= 0.0 ) {
            return Optional.absent();
        }

        return Optional.of(lastUpdated);
    }

    public Optional<Double> getVisitedAt() {
        // Same rule as getLastUpdatedAt: 0.0 or null means not visited.
        if ( visitedAt == null || visitedAt <= 0.0 ) {
            return Optional.absent();
        }

        return Optional.of(visitedAt);
    }

    public void setVisitedAt(double visitedAt) {
        this.visitedAt = visitedAt;
    }

    public int getLikesCount() {
        return likes != null ? likes : 0;
    }

    /**
     * Example: 5 likes that include the user's own like gives 4.
     */
    public int getLikesCountWithoutMine() {
        if ( isLiked() ) {
            return getLikesCount() - 1;
        } else {
            return getLikesCount();
        }
    }

    public boolean isLiked() {
        return is_liked == 1;
    }

    public int getCommentsCount() {
        return replies;
    }

    public void addLikes() {
        // A null count stays null, and getLikesCount still reports 0; the flag is set either way.
        is_liked = 1;
        if (likes != null) likes = likes + 1;
    }

    public void deleteLikes() {
        is_liked = 0;
        if (likes != null) likes = likes - 1;
    }

    public int getViewsCount() {
        return views;
    }

    public void increaseCommentsCount() {
        ++replies;
    }

    public void decreaseCommentsCount() {
        --replies;
    }

    public int getReports() {
        return reports;
    }

    public void increaseReportCount() {
        ++reports;
    }

    public int getLinkedBurblesCount() {
        // A burble whose parent code equals its own event code is the parent, so its children
        // count is exact. A child adds one for the parent: children 3 gives 4.
        boolean isParent = getParentCode() == getEventCode();
        if ( isParent ) {
            return children;
        } else {
            return children + 1; // + parent
        }
    }

    @Deprecated public boolean isFavorite() {
        return false;
    }

    public float getLatitude() { return latitude; }

    public float getLongitude() { return longitude; }

    public float getZoom() {
        if ( zoom == 0 ) {
            return 19;
        }

        return zoom;
    }

    public float getDisplayZoom() {
        float zoom = getZoom();

        // Caps at 17: 19 (also the unset default) shows as 17, while 15 stays 15.
        return Math.min(zoom, 17);
    }

    /**
     * Private; applyEditing is the only caller.
     */
    private void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public String getTitle() {
        if ( titleCache == null ) {
            if (isDeleted()) {
                titleCache = MyApplication.getAppContext().getString(R.string.txt237);
            } else {
                titleCache = WelvoTecStringBuilder.getSubStringForBurbleTitle(getContent());
            }
        }

        return titleCache;
    }

    public Optional<Photo> getMainPhoto() {
        // Null or empty URL yields absent; otherwise a remote Photo is built each call.
        if ( Strings.isNullOrEmpty(mainphotoUrl) ) {
            return Optional.absent();
        }

        return Optional.of(PhotoRemote.fromRemote(mainphotoUrl));
    }


    public ArrayList<Photo> getPhotoLists(){
        // Builds Photo objects from photoUrls only while photoLists is empty, then stores them, so
        // later calls return the same list instance. If photoUrls is empty too, the empty list is
        // returned and the check runs again next time.
        if(photoLists.size() <=0 && photoUrls != null){

            ArrayList<Photo> lists = new ArrayList<>();

            for ( String url : photoUrls ) {
                lists.add(PhotoRemote.fromRemote(url));
            }

            photoLists = lists;
        }

        return photoLists;
    }


    @Deprecated
    public String getMainPhotoURL() {
        return mainphotoUrl == null ? "" : mainphotoUrl;

    }

    public int getGroupCode() {
        return grp_cd;
    }

    public int getParentCode() {
        return prnt_cd;
    }

    public Long getLinkedBurbleIdentity() {
        // Widens the int parent code to long.
        return (long) prnt_cd;
    }

    public String getCountryCode() {
        // Looks up the country from the marker's latitude and longitude.
        return Geocoding.getCountryCode(getMarkerPosition());
    }

    public void setName(String name) {
        this.nicknm = name;
    }

    public void setAvatarCode(String code) {
        this.avtr_cd = code;
    }

    public <T extends ImageView> void setAvatarImageAsync(T view, int box){
        AvatarImageFactory2.setAvatarImageAsync(view, avtr_cd, box);
    }

    public void setAvatarImageAsync(AvatarImageView view, int box){
        AvatarImageFactory2.setAvatarImageAsync(view, avtr_cd, box);
    }

    public void setEmotionCode(String emotionCode) {
        // Replaces only the first character: code "c" on "a12" gives "c12". Without an avatar
        // code, a random one supplies the remaining characters.
        if ( avtr_cd != null ) {
            avtr_cd = emotionCode + avtr_cd.substring(1, avtr_cd.length());
        } else {
            avtr_cd = emotionCode + AvatarImageFactory2.getRandomAvatarCode().substring(1);
        }
    }

    public void setBurbleCode(int evnt_mng_cd) {
        this.evnt_mng_cd = evnt_mng_cd;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = Optional.of(anonymous);
    }

    public void setContent(String content) {
        this.cntnt = content;
    }

    public void setLatitude(float lat) {this.latitude = lat;}

    public void setLongitude(float lng) {this.longitude = lng;}

    public void setLifetime(Double lifetime) {this.lifetime = lifetime;}


    /**
     * The given list is kept as is, and photoUrls is rebuilt in place from each photo's remote
     * URL. Photos without a remote URL stay in photoLists but get no entry in photoUrls.
     */
    public void setPhotoLists(ArrayList<Photo> photoLists){
        this.photoLists = photoLists;

        if (photoUrls == null) {
            photoUrls = new ArrayList<>();
        } else {
            photoUrls.clear();
        }

        for (Photo item: photoLists) {
            Optional<String> url = item.getRemoteUrlPath();
            if ( url.isPresent() ) {
                photoUrls.add(url.get());
            }
        }
    }


    public void setGroupCode(int grp_cd){
        this.grp_cd = grp_cd;
    }
    public void setParentCode(int prnt_cd){this.prnt_cd = prnt_cd;}

    public void applyEditing(final BurbleEditing editing) {

        // Edits for a different event code are ignored entirely.
        if ( this.getEventCode() == editing.getEventCode()) {

            setAnonymous(editing.isAnonymous());

            if ( editing.isAnonymous() ) {
                // Anonymous edits keep only the first character and replace the rest with "#":
                // "b17" becomes "b#".
                setAvatarCode(editing.getAvatarCode().substring(0,1) + "#");
            } else {
                setAvatarCode(editing.getAvatarCode());
            }

            setContent(editing.getContent());
            // Runs after setAvatarCode, so the edit's emotion overwrites the first character just
            // stored. Swapping these two calls would let the avatar code's own first character
            // win.
            setEmotionCode(editing.getEmotion().getCode());
            setLongitude(editing.getLongitude());
            setLatitude(editing.getLatitude());

            setLifetime(editing.getLifetime());
            setZoom(editing.getZoom());

            // The list returned by getPhotosOld is appended to in place and then becomes this
            // burble's photoLists.
            ArrayList<Photo> existsPhotos = editing.getPhotosOld();
            ArrayList<Photo> addedPhotos = editing.getPhotosAdd();

            for ( Photo item :addedPhotos ) {
                existsPhotos.add(item);
            }

            setPhotoLists(existsPhotos);

        }
    }

    public String getMainPhotoThumb() {
        return getThumbName(getMainPhotoURL());
    }

    /**
     * Splits on "." and joins the first token, "_thumb." and the second token: "img.jpg" gives
     * "img_thumb.jpg", and "a.b.c" gives "a_thumb.b". Input with fewer than two tokens, such as ""
     * or "img", throws inside the try, is logged, and yields null; a null url also yields null.
     */
    public static String getThumbName(String url) {

        String thumb = null;

        if ( url != null ) {

            try {
                StringTokenizer token = new StringTokenizer(url, ".");
                String prefix = token.nextToken() + "_thumb.";
                thumb = prefix + token.nextToken();

            } catch (Exception e) {
                ErrorHandler.logVervose("getMainPhotoThumb",e.toString());
            }
        }

        return thumb;
    }


    @Override
    public String getMarkerTitle() {
        return getTitle();
    }

    @Override
    public BitmapDescriptor getMarkerIcon() {

        BitmapDescriptor rtn = null;
        // The dimension's pixel size is passed as the font size of the rendered title.
        int imgSize = MyApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_burble_width2);

        // Major markers render the title: gray on dark gray when deleted, otherwise white with an
        // emotion-colored outline. Minor markers use the point icon; a majority matched by neither
        // case leaves null.
        switch (majority) {
            case Major: {
                if (isDeleted()) {
                    rtn = BitmapDescriptorFactory.fromBitmap(
                            createBurbleImageTextOnly(imgSize, Color.GRAY, Color.DKGRAY));
                } else {
                    rtn = BitmapDescriptorFactory.fromBitmap(
                            createBurbleImageTextOnly(imgSize, Color.WHITE, getEmotion().getEmotionColor()));
                }
                break;
            }

            case Minor: {
                rtn = getPointIcon();
                break;
            }

        }

        return rtn;
    }

    @Override
    public BitmapDescriptor getMarkerIcon(int fontSize) {

        BitmapDescriptor rtn = null;
        if (isDeleted()) {
            rtn = BitmapDescriptorFactory.fromBitmap(
                    createBurbleImageTextOnly(fontSize, Color.GRAY, Color.DKGRAY));
        } else {
            rtn = BitmapDescriptorFactory.fromBitmap(
                    createBurbleImageTextOnly(fontSize, Color.WHITE, getEmotion().getEmotionColor()));
        }

        return rtn;
    }

    @Override
    public BitmapDescriptor getFocusedMarkerIcon() {

        // Uses the width3 dimension instead of width2. Deleted burbles keep the emotion outline
        // here but get gray text.
        int imgSize = MyApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.txt_burble_width3);
        if (isDeleted()) {
            return BitmapDescriptorFactory.fromBitmap(
                    createBurbleImageTextOnly(imgSize, Color.GRAY, getEmotion().getEmotionColor()));
        } else {
            return BitmapDescriptorFactory.fromBitmap(
                    createBurbleImageTextOnly(imgSize, Color.WHITE, getEmotion().getEmotionColor()));
        }
    }

    @Override
    public Pair<Float, Float> getAnchor() {
        switch (majority) {
            case Major: {
                return Pair.create(0.5f, 1.0f);
            }

            default: {
                return Pair.create(0.5f, 0.5f);
            }
        }
    }

    @Override
    public LatLng getMarkerPosition() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public ItemType getItemType() {
        return ItemType.Burble;
    }

    @Override
    public Long getIdentity() {
        // The event code widened to long; compareTo orders burbles by it.
        return (long) getEventCode();
    }

    /**
     * Example: 42 gives "Burble42".
     */
    public static String makeIdentity(int evnt_mng_cd) {
        return "Burble" + evnt_mng_cd;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public Long getHotScore() {
        // Deleted burbles score -1, below any live burble, whose like count is at least 0.
        if(isDeleted()) return (long)-1;

        return (long) getLikesCount();
    }

    @Override
    public Long getLatestScore() {
        // Truncates the createdAt timestamp to a long, reading the field directly rather than
        // through getCreatedAt.
        return createdAt.longValue();
    }

    @Override
    public Majority getMajority() {
        return majority;
    }

    @Override
    public void setMajority(Majority majority) {
        this.majority = majority;
    }

    private Bitmap createBurbleImageTextOnly(int fontSize, int fontColor, int strokeColor) {
        // Padding is a third of the font size, e.g. 30 gives 10, and it sets both the margin and
        // the outline stroke width.
        int padding = fontSize / 3;

        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(fontColor);
        textPaint.setAntiAlias(true);

        Rect txtRect = new Rect();
        String text = getTitle();
        // measured with surrounding dots to leave room around the drawn title
        String measureText = "." + text + ".";

        textPaint.getTextBounds(measureText, 0, measureText.length(), txtRect);
        // At least 60 px of text width plus padding on both sides, so very short titles still give
        // a usable marker.
        int width = Math.max(txtRect.width(), 60) + padding * 2;
        int height = txtRect.height() + padding * 2;
        // Bounds are measured relative to the baseline, so subtracting bottom (the descent) puts
        // the lowest glyph edge one padding above the bitmap's bottom.
        int txtY = height - padding - txtRect.bottom;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint outline = new Paint();
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeJoin(Paint.Join.ROUND);
        outline.setStrokeCap(Paint.Cap.ROUND);
        outline.setStrokeMiter(0);
        outline.setStrokeWidth(padding);
        outline.setColor(strokeColor);
        outline.setTextSize(fontSize);
        outline.setTextAlign(Paint.Align.CENTER);
        outline.setAntiAlias(true);

        // The stroke is drawn first and the fill on top, so only the outer half of the stroke
        // stays visible as a border.
        canvas.drawText(text, width / 2, txtY, outline);
        canvas.drawText(text, width / 2, txtY, textPaint);
        return bitmap;
    }

    private Bitmap createBurbleImageEllipsis(int fontSize) {
        // Same layout as createBurbleImageTextOnly, but for a fixed "..." with no 60 px minimum
        // width, in white with an emotion-colored outline.
        int padding = fontSize / 3;

        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        Rect txtRect = new Rect();
        String text = "...";

        textPaint.getTextBounds(text, 0, text.length(), txtRect);
        int width = txtRect.width() + padding * 2;
        int height = txtRect.height() + padding * 2;
        int txtY = height - padding - txtRect.bottom;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int strokeColor = getEmotion().getEmotionColor();

        Paint outline = new Paint();
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(padding);
        outline.setColor(strokeColor);
        outline.setTextSize(fontSize);
        outline.setTextAlign(Paint.Align.CENTER);
        outline.setAntiAlias(true);

        canvas.drawText(text, width / 2, txtY, outline);
        canvas.drawText(text, width / 2, txtY, textPaint);
        return bitmap;
    }

    private BitmapDescriptor getMinorIcon() {
        // Deleted burbles use the gray bar; otherwise Happy, Annoying and Surprised have their own
        // images, and any other emotion gets the sad image.
        int imgId;
        if (isDeleted()) {
            imgId = R.drawable.gray_data_bar;
        } else {
            switch (getEmotion()) {
                case Happy: {
                    imgId = R.drawable.burble_emotion_happy;
                    break;
                }
                case Annoying: {
                    imgId = R.drawable.burble_emotion_annoyed;
                    break;
                }
                case Surprised: {
                    imgId = R.drawable.burble_emotion_suprised;
                    break;
                }
                default: {
                    imgId = R.drawable.burble_emotion_sad;
                    break;
                }
            }
        }

        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), imgId);
        bitmap = ImageManager.resizeBitmap(bitmap, 20, 9);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private BitmapDescriptor getPointIcon() {

        // A 7 dp square bitmap; the emotion-mapped point drawable fills it at alpha 170 of 255, so
        // it is partly transparent.
        final int size = ImageManager.getPxSizeFromDp(7);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        int imgId;
        if (isDeleted()) {
            imgId = R.drawable.col_point_gray;
        } else {
            switch (getEmotion()) {
                case Happy: {
                    imgId = R.drawable.col_point_green;
                    break;
                }
                case Annoying: {
                    imgId = R.drawable.col_point_orange;
                    break;
                }
                case Surprised: {
                    imgId = R.drawable.col_point_yellow;
                    break;
                }
                default: {
                    imgId = R.drawable.col_point_blue;
                    break;
                }
            }
        }
        Drawable drawable = MyApplication.getAppContext().getResources().getDrawable(imgId);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.setAlpha(170);
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public Commentable.Type getCommentType() {
        return Commentable.Type.LinkedBurble;
    }

    public static final Parcelable.Creator<Burble> CREATOR = new Parcelable.Creator<Burble>() {
        public Burble createFromParcel(Parcel in) {
            return new Burble(in);
        }

        public Burble[] newArray(int size) {
            return new Burble[size];
        }
    };

    @Override
    public Double getCreatedTime() {
        // Returns the raw field, which can be null, unlike getCreatedAt.
        return createdAt;
    }

    @Override
    public Bitmap getAvatarImage() {
        // Loads the avatar synchronously from the avatar code.
        return AvatarImageFactory2.getAvatarImageSync(avtr_cd, 90);

    }

    @Override
    public String toString() {
        return "Burble{" +
                "anonymous=" + anonymous +
                ", evnt_mng_cd=" + evnt_mng_cd +
                ", cntnt='" + cntnt + '\'' +
                ", createdAt=" + createdAt +
                ", lastUpdated=" + lastUpdated +
                ", likes=" + likes +
                ", replies=" + replies +
                ", lifetime=" + lifetime +
                ", is_deleted=" + is_deleted +
                ", is_liked=" + is_liked +
                ", zoom=" + zoom +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", majority=" + majority +
                ", user_mng_cd=" + user_mng_cd +
                ", nicknm='" + nicknm + '\'' +
                ", avtr_cd='" + avtr_cd + '\'' +
                ", mainphotoUrl='" + mainphotoUrl + '\'' +
                ", photoUrls=" + photoUrls +
                ", photoLists=" + photoLists +
                ", grp_cd=" + grp_cd +
                ", prnt_cd=" + prnt_cd +
                ", children=" + children +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Compares identity, counters, position, timestamps, photos and also the transient
        // anonymous and majority. The same burble therefore compares unequal after setMajority or
        // setAnonymous. views, reports, visitedAt, titleCache and the image-load flag are not
        // compared.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Burble burble = (Burble) o;

        if (children != burble.children) return false;
        if (evnt_mng_cd != burble.evnt_mng_cd) return false;
        if (grp_cd != burble.grp_cd) return false;
        if (is_deleted != burble.is_deleted) return false;
        if (is_liked != burble.is_liked) return false;
        if (Float.compare(burble.latitude, latitude) != 0) return false;
        if (Float.compare(burble.longitude, longitude) != 0) return false;
        if (prnt_cd != burble.prnt_cd) return false;
        if (replies != burble.replies) return false;
        if (user_mng_cd != burble.user_mng_cd) return false;
        if (zoom != burble.zoom) return false;
        if (createdAt != null ? !createdAt.equals(burble.createdAt) : burble.createdAt != null)
            return false;
        if (anonymous != null ? !anonymous.equals(burble.anonymous) : burble.anonymous != null)
            return false;
        if (avtr_cd != null ? !avtr_cd.equals(burble.avtr_cd) : burble.avtr_cd != null) return false;
        if (cntnt != null ? !cntnt.equals(burble.cntnt) : burble.cntnt != null) return false;
        if (lastUpdated != null ? !lastUpdated.equals(burble.lastUpdated) : burble.lastUpdated != null)
            return false;
        if (photoLists != null ? !photoLists.equals(burble.photoLists) : burble.photoLists != null)
            return false;
        if (lifetime != null ? !lifetime.equals(burble.lifetime) : burble.lifetime != null)
            return false;
        if (likes != null ? !likes.equals(burble.likes) : burble.likes != null) return false;
        if (mainphotoUrl != null ? !mainphotoUrl.equals(burble.mainphotoUrl) : burble.mainphotoUrl != null)
            return false;
        if (majority != burble.majority) return false;
        if (nicknm != null ? !nicknm.equals(burble.nicknm) : burble.nicknm != null) return false;
        if (photoUrls != null ? !photoUrls.equals(burble.photoUrls) : burble.photoUrls != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal burbles hash equally. The "!=
        // +0.0f" checks map both 0.0f and -0.0f to 0, matching the != comparison of zoom in
        // equals.
        int result = anonymous != null ? anonymous.hashCode() : 0;
        result = 31 * result + evnt_mng_cd;
        result = 31 * result + (cntnt != null ? cntnt.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (lastUpdated != null ? lastUpdated.hashCode() : 0);
        result = 31 * result + (zoom != +0.0f ? Float.floatToIntBits(zoom) : 0);
        result = 31 * result + (latitude != +0.0f ? Float.floatToIntBits(latitude) : 0);
        result = 31 * result + (longitude != +0.0f ? Float.floatToIntBits(longitude) : 0);
        result = 31 * result + user_mng_cd;
        result = 31 * result + (nicknm != null ? nicknm.hashCode() : 0);
        result = 31 * result + (avtr_cd != null ? avtr_cd.hashCode() : 0);
        result = 31 * result + (mainphotoUrl != null ? mainphotoUrl.hashCode() : 0);
        return result;
    }

    @Deprecated
    public Double getFavoritAddedTime()
    {
        return 0.0;
    }

    @Override
    public int compareTo(MapItem mapItem) {
        // Burbles sort by event code (5 before 9); any other MapItem makes this burble sort first
        // with -1.
        if(mapItem instanceof Burble){
            return this.getIdentity().compareTo(mapItem.getIdentity());
        }

        return -1;
    }

    // for Parcelable ==========================================================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor read for read. anonymous, titleCache
        // and the image-load flag are not written. Nullable boxed fields go through writeValue so
        // that null survives.
        dest.writeInt(this.evnt_mng_cd);
        dest.writeString(this.cntnt);
        dest.writeValue(this.createdAt);
        dest.writeValue(this.lastUpdated);
        dest.writeValue(this.likes);
        dest.writeInt(this.replies);
        dest.writeValue(this.lifetime);
        dest.writeInt(this.is_deleted);
        dest.writeInt(this.is_liked);
        dest.writeFloat(this.zoom);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        // Stores the ordinal, with -1 for null, so reordering the Majority enum changes what older
        // parcels decode to.
        dest.writeInt(this.majority == null ? -1 : this.majority.ordinal());
        dest.writeInt(this.user_mng_cd);
        dest.writeString(this.nicknm);
        dest.writeString(this.avtr_cd);
        dest.writeSerializable(this.photoUrls);
        dest.writeTypedList(photoLists);
        dest.writeInt(this.grp_cd);
        dest.writeInt(this.prnt_cd);
        dest.writeInt(this.children);
        dest.writeString(this.mainphotoUrl);
        dest.writeInt(this.views);
        dest.writeValue(this.visitedAt);
        dest.writeInt(this.reports);
    }

    /**
     * Field initializers run before this body, so photoLists is already an empty list when
     * readTypedList fills it.
     */
    Burble(Parcel in) {
        this.evnt_mng_cd = in.readInt();
        this.cntnt = in.readString();
        this.createdAt = (Double) in.readValue(Double.class.getClassLoader());
        this.lastUpdated = (Double) in.readValue(Double.class.getClassLoader());
        this.likes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.replies = in.readInt();
        this.lifetime = (Double) in.readValue(Double.class.getClassLoader());
        this.is_deleted = in.readInt();
        this.is_liked = in.readInt();
        this.zoom = in.readFloat();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        int tmpMajority = in.readInt();
        // -1 restores a null majority.
        this.majority = tmpMajority == -1 ? null : Majority.values()[tmpMajority];
        this.user_mng_cd = in.readInt();
        this.nicknm = in.readString();
        this.avtr_cd = in.readString();
        this.photoUrls = (ArrayList<String>) in.readSerializable();
        in.readTypedList(photoLists, Photo.CREATOR);
        this.grp_cd = in.readInt();
        this.prnt_cd = in.readInt();
        this.children = in.readInt();
        this.mainphotoUrl = in.readString();
        this.views = in.readInt();
        this.visitedAt = (Double) in.readValue(Double.class.getClassLoader());
        this.reports = in.readInt();
    }

    /**
     * Plain flag that is not parceled and not part of equals or hashCode; it starts false in every
     * new or unparceled instance.
     */
    private boolean isLoadImageComplte = false;
    public boolean isLoadImageComplte() {
        return isLoadImageComplte;
    }

    public void setLoadImageComplte(boolean loadImageComplte) {
        isLoadImageComplte = loadImageComplte;
    }

    /**
     * Builds a placeholder with only the event and parent codes set. It is Major, at zoom 19, with
     * zero timestamps that read as absent, and an empty avatar code that gives emotion "a". Its
     * null lifetime makes isBurst true.
     */
    public static Burble createEmpty(int evnt_mng_cd, int prnt_cd){

        Burble burble = new Burble();
        burble.evnt_mng_cd = evnt_mng_cd;
        burble.cntnt = "";
        burble.createdAt =  0.0;
        burble.lastUpdated = 0.0;
        burble.likes = 0;
        burble.replies = 0;
        burble.lifetime = null;
        burble.is_deleted = 0;
        burble.is_liked = 0;
        burble.views = 0;
        burble.zoom = 19;
        burble.latitude = 0;
        burble.longitude = 0;
        burble.majority = MapItem.Majority.Major;
        burble.user_mng_cd = 0;

        burble.nicknm = "";
        burble.avtr_cd = "";

        burble.mainphotoUrl = "";

        burble.grp_cd = -1;
        burble.prnt_cd = prnt_cd;
        burble.children = 0;
        burble.visitedAt = 0.0;

        return burble;
    }

}
