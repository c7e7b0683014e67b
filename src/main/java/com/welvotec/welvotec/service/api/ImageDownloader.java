/*
 * One static helper that starts a Picasso load for a full URL through the application context.
 * Unlike PhotoRemote, it adds no image base address.
 */
package com.welvotec.welvotec.service.api;

import com.welvotec.welvotec.actor.MyApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Picasso requests for images on the image host.
 */
public class ImageDownloader {

    /**
     * url is the full address of the thumbnail; the caller puts the request into its view.
     */
    public static RequestCreator downloadThumbnail(String url) {
        return Picasso.with(MyApplication.getAppContext()).load(url);
    }
}
