/*
 * Builds file paths and Uris for camera captures and resolves content Uris to file paths. Two
 * static fields hold the latest result. getOutputMediaFile sets both the path string and the File
 * behind getCapturedImageUri, while createCacheFile sets only the path string. getCapturedImageUri
 * therefore keeps whatever the last getOutputMediaFile produced. Neither method creates the file
 * itself, only its directory.
 */
package com.welvotec.welvotec.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.welvotec.welvotec.actor.MyApplication;
import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WelvoTecImageGetter {
    /**
     * Holds the last path from getOutputMediaFile or createCacheFile. It is null after an unknown
     * type or a failed getOutputMediaFile.
     */
    static String uploadCamFile = null;
    /**
     * Absent until getOutputMediaFile succeeds, and reset to absent whenever it fails.
     */
    static Optional<File> cameraCapturedFile = Optional.absent();

    public static String uploadCamFile() {
        return uploadCamFile;
    }

    public static Optional<Uri> getCapturedImageUri() {
        return cameraCapturedFile.transform(new Function<File, Uri>() {
            @Override
            public Uri apply(File f) {
                return Uri.fromFile(f);
            }
        });
    }

    /**
     * Reads the MediaStore DATA column of the first row and returns null when the query yields no
     * rows. The cursor is closed before returning.
     */
    public static String getPath(Uri uri, ContentResolver contentResolver) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);

        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    public static int MEDIA_TYPE_IMAGE = 1;
    public static int MEDIA_TYPE_VIDEO = 2;

    /** Create a file Uri for saving an image or video */
    public static Uri getOutputMediaFileUri(int type){
        File mediaFile = getOutputMediaFile(type);
        // Returns null whenever getOutputMediaFile returns null.
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /** Create a File for saving an image or video */
    public static File getOutputMediaFile(int type) {
        // Stores files in a WelvoTec subfolder of the shared public Pictures directory.
        File outDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "WelvoTec");

        // Create the storage directory if it does not exist
        if (! outDir.exists()){
            if (! outDir.mkdirs()){
                ErrorHandler.logDebug("MyCameraApp", "failed to create directory");
                uploadCamFile = null;
                cameraCapturedFile = Optional.absent();
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;


        // Names have one-second resolution, so two calls in the same second get the same path.
        // Images get IMG_ and .jpg, videos get VID_ and .mp4. Any other type clears both fields
        // and returns null.
        if (type == MEDIA_TYPE_IMAGE){
            uploadCamFile = outDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg";
            mediaFile = new File(uploadCamFile);

            cameraCapturedFile = Optional.of(mediaFile);
        } else if(type == MEDIA_TYPE_VIDEO) {
            uploadCamFile =  outDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4";
            mediaFile = new File(uploadCamFile);

            cameraCapturedFile = Optional.of(mediaFile);
        } else {
            uploadCamFile = null;
            cameraCapturedFile = Optional.absent();
            return null;
        }
        return mediaFile;
    }

    public static File createCacheFile(int type) {
        File cacheFile = null;
        // Uses the same naming as getOutputMediaFile but under the app's cache directory. Only
        // uploadCamFile is updated. If the directory cannot be created, it returns null and leaves
        // uploadCamFile unchanged.
        File gallery = new File(MyApplication.getAppContext().getCacheDir(), "WelvoTec");
        if (!gallery.exists()){
            if (! gallery.mkdirs()){
                ErrorHandler.logDebug("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media dataFile name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        if (type == MEDIA_TYPE_IMAGE){
            uploadCamFile = gallery.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg";
            cacheFile = new File(uploadCamFile);
        } else if(type == MEDIA_TYPE_VIDEO) {
            uploadCamFile =  gallery.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4";
            cacheFile = new File(uploadCamFile);
        } else {
            uploadCamFile = null;
            return null;
        }
        return cacheFile;
    }

}
