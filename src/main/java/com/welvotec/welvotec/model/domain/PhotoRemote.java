/*
 * A Photo already stored on the server and known only by its path. The path serves as both its id
 * and its remote path. Its image request adds the path to the configured image base address. It
 * parcels as a type tag followed by the path.
 */
package com.welvotec.welvotec.model.domain;

import android.os.Parcel;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.google.common.base.Optional;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * A photo already on the server, known by its path on the image host.
 */
public class PhotoRemote extends Photo {

    private final String urlPath;

    private PhotoRemote(String urlPath) {
        this.urlPath = urlPath;
    }

    public static PhotoRemote fromRemote(String urlPath) {
        return new PhotoRemote(urlPath);
    }

    @Override
    public String getId() {
        return urlPath;
    }

    @Override
    public Optional<String> getRemoteUrlPath() {
        return Optional.of(urlPath);
    }

    @Override
    public RequestCreator getImageRequest() {
        // The base and the path are joined by plain concatenation; no separator is added between
        // them.
        return Picasso.with(MyApplication.getAppContext())
                .load(MyApplication.getStringFrom(R.string.image_base_url) + urlPath);
    }

    /**
     * Photo.getConcreteClass has already read the type tag.
     */
    PhotoRemote(Parcel in) {
        urlPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag goes first, as with PhotoLocal, so that getConcreteClass can read it before the
        // path.
        dest.writeInt(TYPE_PHOTO_REMOTE);
        dest.writeString(urlPath);
    }
}
