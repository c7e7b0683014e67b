/*
 * Abstract base for photos that are either local or remote, each giving an id, an optional remote
 * URL and a Picasso request. Parceling is tagged: the CREATOR reads a leading int and hands the
 * rest of the parcel to the matching subclass constructor.
 */
package com.welvotec.welvotec.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Optional;
import com.squareup.picasso.RequestCreator;

public abstract class Photo implements Parcelable {

  public static final int TYPE_PHOTO_LOCAL  = 1;
  public static final int TYPE_PHOTO_REMOTE = 2;

  /**
   *
   * Abstract methods
   *
   */
  public abstract String getId();
  public abstract Optional<String> getRemoteUrlPath();
  public abstract RequestCreator getImageRequest();

  /**
   *
   * Parcelable implement
   *
   */
  public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {

    public Photo createFromParcel(Parcel source) {
      return Photo.getConcreteClass(source);
    }

    public Photo[] newArray(int size) {
      return new Photo[size];
    }

  };

  public static Photo getConcreteClass(Parcel in) {
    Photo photo;

    // The tag is read here, before the subclass constructor reads its own fields. Any tag other
    // than 1 or 2 yields null instead of an exception.
    switch (in.readInt()) {
      case TYPE_PHOTO_LOCAL :
        photo = new PhotoLocal(in);
        break;
      case TYPE_PHOTO_REMOTE :
        photo = new PhotoRemote(in);
        break;
      default:
        photo = null;
    }
    return photo;
  }

}
