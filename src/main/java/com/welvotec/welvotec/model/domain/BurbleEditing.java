/*
 * Holds the state of a burble while it is created or edited, and submits it to the server. A
 * session starts from startEdit, either blank or seeded from an existing Burble. Setters then
 * change the text, emotion, position and avatar. Photos are split into those already on the
 * burble, newly added ones and ones to delete. uploadToServer uploads each new local photo, passes
 * this object and the resulting names to the user's API client, and then drops the cached detail
 * for the event.
 */
package com.welvotec.welvotec.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.service.location.Geocoding;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecStringBuilder;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class BurbleEditing implements Parcelable {
    
    @SerializedName("anony") private boolean anonymous = false;
    @SerializedName("evnt_mng_cd") int evnt_mng_cd;
    @SerializedName("title") private String title = "";
    @SerializedName("cntnt") private String cntnt = "";
    @SerializedName("emotion") private Const.Emotion emotion = Const.Emotion.Happy;
    @SerializedName("countryCode") private String countryCode;
    @SerializedName("latitude") private float latitude;
    @SerializedName("longitude") private float longitude;
    @SerializedName("level") private float zoom;
    @SerializedName("photosOld") private ArrayList<Photo> photosOld = new ArrayList<>();
    @SerializedName("photosAdd") ArrayList<Photo> photosAdd = new ArrayList<>();
    @SerializedName("photosDelete") private ArrayList<Photo> photosDelete = new ArrayList<>();
    @SerializedName("photosCurrent") private BehaviorSubject<ArrayList<Photo>> photosCurrent = BehaviorSubject.create(new ArrayList<Photo>());
    @SerializedName("avatarCode") private String avatarCode = "";
    /**
     * Has no SerializedName, so Gson uses the field name; null means unset, which getLifetime
     * reports as 0.
     */
    private Double lifetime;

    private BurbleEditing() {
    }

    public static BurbleEditing startEdit() {
        BurbleEditing burbleEditing = new BurbleEditing();
        return burbleEditing;
    }

    public static BurbleEditing startEdit(Burble burble) {
        BurbleEditing burbleEditing = new BurbleEditing();
        burbleEditing.anonymous = burble.getCitizenType().equals(AvatarImageFactory2.CitizenType.Anonymous);
        burbleEditing.evnt_mng_cd = burble.getEventCode();
        burbleEditing.title = burble.getTitle();
        burbleEditing.cntnt = burble.getContent();
        burbleEditing.emotion = burble.getEmotion();
        burbleEditing.lifetime = burble.getLifetime();
        burbleEditing.latitude = burble.getLatitude();
        burbleEditing.longitude = burble.getLongitude();
        burbleEditing.zoom = burble.getZoom();
        // A copy, so in-place edits to photosOld leave the list the Burble returned untouched.
        burbleEditing.photosOld = new ArrayList<>(burble.getPhotoLists());
        // Seeded with photosOld itself rather than a copy, so in-place changes to that list show
        // in the subject's current value until setPhotosOld swaps the reference.
        burbleEditing.photosCurrent = BehaviorSubject.create(burbleEditing.photosOld);
        // countryCode is not copied and stays null; getCountryCode resolves it from the position
        // on first use.
        burbleEditing.avatarCode = burble.getAvatarCode();

        ErrorHandler.logDebug("버블사진편집", "BurbleEditing.startEdit from: " + burble);
        ErrorHandler.logDebug("버블사진편집", "BurbleEditing.startEdit to: " + burbleEditing);

        return burbleEditing;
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

    private void publishCurrentPhotos() {
        ArrayList<Photo> result = new ArrayList<>(photosOld);
        result.addAll(photosAdd);
        photosCurrent.onNext(result);
    }
    
    /**
     * True only when every PhotoLocal in photosAdd is UploadingCompleted; other Photo types are
     * ignored, so an empty list or one without local photos gives true.
     */
    public boolean isPhotoUploadCompleted() {
        boolean result = true;
        for (Photo photo : getPhotosAdd()) {
            if (photo instanceof PhotoLocal) {
                result = ((PhotoLocal) photo).getStatus().equals(PhotoLocal.Status.UploadingCompleted) && result;
            }
        }
        return result;
    }

    /**
     * True when any local photo in photosAdd is UploadFailed; with no local photos it stays false.
     */
    public boolean isPhotoUploadFailed() {
        boolean result = false;
        for (Photo photo : getPhotosAdd()) {
            if (photo instanceof PhotoLocal) {
                result = ((PhotoLocal) photo).getStatus().equals(PhotoLocal.Status.UploadFailed) || result;
            }
        }
        return result;
    }
    
    public boolean isAnonymous() {
        return anonymous;
    }

    public int getEventCode() {
        return evnt_mng_cd;
    }

    /**
     * Derived from the content on every call, so the title field set by setTitle or startEdit does
     * not change what this returns.
     */
    public String getTitle() {
        return WelvoTecStringBuilder.getSubStringForBurbleTitle(getContent());
    }

    public String getContent() {
        return cntnt;
    }

    public Const.Emotion getEmotion() {
        return emotion;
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

    public ArrayList<Photo> getPhotosOld() {
        return photosOld;
    }

    public ArrayList<Photo> getPhotosAdd() {
        return photosAdd;
    }

    /**
     * Unlike setPhotosAdd and setPhotosDelete, this keeps the caller's list object, so later
     * changes to it show here; photosCurrent is not updated.
     */
    public void setPhotosOld(ArrayList<Photo> photos) {
        ErrorHandler.logDebug("버블사진편집", "BurbleEditing.setPhotosOld: " + photos);
        this.photosOld = photos;
        ErrorHandler.logDebug("버블사진편집", "BurbleEditing.setPhotosOld result: " + this.photosOld);
    }
    /**
     * Copies into the existing list, so the caller's list is not kept and earlier contents are
     * replaced.
     */
    public void setPhotosAdd(ArrayList<PhotoLocal> photos) {
        this.photosAdd.clear();
        this.photosAdd.addAll(photos);
    }
    public void setPhotosDelete(ArrayList<Photo> photos) {
        this.photosDelete.clear();
        this.photosDelete.addAll(photos);
    }

    /**
     * A null lifetime reads as 0.0, so callers and writeToParcel never get null.
     */
    public Double getLifetime() {
        return lifetime != null ? lifetime : 0;
    }

    @Deprecated
    public Observable<ArrayList<Photo>> getCurrentPhotos() {
        return photosCurrent.asObservable();
    }
    
    /**
     * Looked up once through Geocoding from the current latitude and longitude and then cached;
     * later position changes do not refresh it, a null result is retried on the next call, and a
     * value restored from a parcel is used as is.
     */
    public String getCountryCode() {
        if (countryCode == null) {
            countryCode = Geocoding.getCountryCode(new LatLng(latitude, longitude));
        }
        return countryCode;
    }

    public String getAvatarCode() {
        return avatarCode;
    }

    /**
     * With new photos, uploads start on subscription: each PhotoLocal is uploaded under the user's
     * management code, non-local photos add no name, and toList waits for all uploads, gathering
     * names in emission order, which flatMap merging need not keep in list order. Any upload error
     * skips putEvents and reaches doOnError. With no new photos, putEvents is called at once with
     * an empty list.
     */
    public Observable<String> uploadToServer(final User user) {
        if (getPhotosAdd().size() > 0) {
            return Observable.from(getPhotosAdd())
                    .flatMap(new Func1<Photo, Observable<String>>() {
                        @Override
                        public Observable<String> call(Photo photo) {
                            if (photo instanceof PhotoLocal) {
                                return ((PhotoLocal) photo).uploadPhoto(user.getUserMngCd());
                            } else {
                                return Observable.empty();
                            }
                        }
                    })
                    .toList()
                    .flatMap(new Func1<List<String>, Observable<String>>() {
                        @Override
                        public Observable<String> call(List<String> fileNames) {
                            return user.getApiClient().putEvents(BurbleEditing.this, fileNames);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // mark every local photo as failed on error code 5026
                            if (ErrorHandler.getErrorCode(throwable) == 5026) {
                                // Covers every local photo in photosAdd, not only the one whose
                                // upload failed; doOnError still passes the error on to the
                                // subscriber.
                                for (Photo photo : BurbleEditing.this.photosAdd) {
                                    if (photo instanceof PhotoLocal) {
                                        ((PhotoLocal) photo).setUploadStateAsFailed();
                                    }
                                }
                            }
                        }
                    })
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String code) {
                            // Runs only when putEvents emits a result, so a failed submit leaves
                            // the cached detail in place.
                            user.getBurbleDetailActor().deleteBurbleCache(evnt_mng_cd);
                        }
                    });
        } else {
            return user.getApiClient().putEvents(this, new ArrayList<>())
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String code) {
                            user.getBurbleDetailActor().deleteBurbleCache(evnt_mng_cd);
                        }
                    });
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeInt(this.evnt_mng_cd);
        dest.writeString(this.title);
        dest.writeString(this.cntnt);
        // Stored by ordinal with -1 for null, so writer and reader rely on the same Const.Emotion
        // constant order.
        dest.writeInt(this.emotion == null ? -1 : this.emotion.ordinal());
        dest.writeString(this.countryCode);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeFloat(this.zoom);
        dest.writeTypedList(this.photosOld);
        dest.writeTypedList(this.photosAdd);
        dest.writeTypedList(this.photosDelete);
        dest.writeString(this.avatarCode);
        // Written through getLifetime, so a null lifetime comes back as 0.0 after a round trip.
        dest.writeDouble(getLifetime());
    }

    /**
     * Field initializers run before this body, so the photo lists already exist for readTypedList
     * to fill.
     */
    BurbleEditing(Parcel in) {
        this.anonymous = in.readByte() != 0;
        this.evnt_mng_cd = in.readInt();
        this.title = in.readString();
        this.cntnt = in.readString();
        int tmpCharacterType = in.readInt();
        this.emotion = tmpCharacterType == -1 ? null : Const.Emotion.values()[tmpCharacterType];
        this.countryCode = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.zoom = in.readFloat();
        in.readTypedList(this.photosOld, Photo.CREATOR);
        in.readTypedList(this.photosAdd, Photo.CREATOR);
        in.readTypedList(this.photosDelete, Photo.CREATOR);

        // photosCurrent is never written to the parcel; it is rebuilt here as a new list of old
        // plus added photos.
        ArrayList<Photo> initialPhotos = new ArrayList<>(this.photosOld);
        initialPhotos.addAll(this.photosAdd);
        this.photosCurrent = BehaviorSubject.create(initialPhotos);
        this.avatarCode = in.readString();
        this.lifetime = in.readDouble();
    }

    public static final Parcelable.Creator<BurbleEditing> CREATOR = new Parcelable.Creator<BurbleEditing>() {
        @Override
        public BurbleEditing createFromParcel(Parcel source) {
            return new BurbleEditing(source);
        }

        @Override
        public BurbleEditing[] newArray(int size) {
            return new BurbleEditing[size];
        }
    };

    @Override
    public String toString() {
        return "BurbleEditing{" +
                "anonymous=" + anonymous +
                ", evnt_mng_cd=" + evnt_mng_cd +
                ", title='" + title + '\'' +
                ", cntnt='" + cntnt + '\'' +
                ", emotion=" + emotion +
                ", countryCode=" + countryCode +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", zoom=" + zoom +
                ", photosOld=" + photosOld +
                ", photosAdd=" + photosAdd +
                ", photosDelete=" + photosDelete +
                ", photosCurrent=" + photosCurrent +
                ", avatarCode='" + avatarCode + '\'' +
                ", lifetime=" + lifetime +
                '}';
    }
}
