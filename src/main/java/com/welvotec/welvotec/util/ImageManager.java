/*
 * Stores serialised ImageData objects in three cache folders (avatar, thumbnail and picture) under
 * the app's cache directory. Each folder has a cache.data file holding a 10 MB limit that
 * CacheTask enforces. Constructing the class runs versionCheck, which rebuilds the folders when
 * the stored version record is missing or differs from the code's version string. The read, save
 * and find methods all resolve paths through filePathName and do their file work through the
 * shared FIleManager. Static helpers convert dp to pixels, resolve a content Uri to a file path,
 * notify the media scanner and start a background download.
 */
package com.welvotec.welvotec.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.welvotec.welvotec.actor.MyApplication;
import com.google.common.base.Optional;

import java.io.File;

public class ImageManager {
    private static final String TAG = ImageManager.class.getName();

    /**
     * The trailing slash lets folder names and file names be appended directly.
     */
    private static final String SAVEPATH = MyApplication.getAppContext().getCacheDir() + "/";
    private static final String AVATARPATH = SAVEPATH + "AVATAR/";
    private static final String THUMBPATH = SAVEPATH + "THUMB/";
    private static final String PICPATH = SAVEPATH + "PIC/";

    /**
     * Appended to every stored image file name by filePathName.
     */
    private static final String SAVEEXIST = ".data";
    private FIleManager fileManager;

    /**
     * Compared with the stored Version.data record; changing this string clears the cache the next
     * time the class is constructed.
     */
    private String Version = "0.0.3";


    public ImageManager() {
        fileManager = FIleManager.getinstance();
        versionCheck();
    }
    public static String getSavePath(){
        return SAVEPATH;
    }

    /**
     * One CacheData object is reused for all three folders. Each writeFile serialises it at once,
     * so each cache.data captures the values set just before that call.
     */
    public void makeDirectory() {
        CacheData cacheData = new CacheData();
        fileManager.makeDirectory(SAVEPATH);
        //1.
        fileManager.makeDirectory(AVATARPATH);

        // The size is in megabytes; CacheTask multiplies it by 1,000,000 to get bytes.
        cacheData.setSize(10);
        cacheData.setPath(AVATARPATH);

        fileManager.writeFile(AVATARPATH +  "cache.data", cacheData);
        //2.
        fileManager.makeDirectory(THUMBPATH);

        cacheData.setSize(10);
        cacheData.setPath(THUMBPATH);

        fileManager.writeFile(THUMBPATH +  "cache.data", cacheData);

        //3.
        fileManager.makeDirectory(PICPATH);
        
        cacheData.setSize(10);
        cacheData.setPath(PICPATH);

        fileManager.writeFile(PICPATH +  "cache.data", cacheData);

        
    }

    public void versionCheck() {
        // The version record sits directly in SAVEPATH, outside the three image folders.
        String path = SAVEPATH + "Version.data";
        ManagerVersion version = (ManagerVersion) fileManager.readFile(path);
        if (version == null) {
            ErrorHandler.logDebug(TAG, "has not version info");
            fileManager.deleteDirectory(SAVEEXIST);
            makeDirectory();

            version = new ManagerVersion();
            version.setVersion(Version);

            fileManager.writeFile(path, version);

        } else if (!version.getVersion().equals(Version)) {
            ErrorHandler.logDebug(TAG, "different version info");
            // This removes the whole cache, including the old Version.data, which is why the
            // record is written again after the folders are rebuilt.
            fileManager.deleteDirectory(SAVEPATH);
            makeDirectory();

            version.setVersion(Version);
            fileManager.writeFile(path, version);
        }

    }


    /**
     * Types 0, 1 and 2 select the avatar, thumbnail and picture folders; any other type yields an
     * empty string. For example, type 1 with the name "abc" gives THUMBPATH + "abc.data".
     */
    public String filePathName(ImageData imageData) {

        String path = "";

        switch (imageData.getType()) {
            case 0:
                path = AVATARPATH + imageData.getFileName() + SAVEEXIST;
                break;
            case 1:
                path = THUMBPATH + imageData.getFileName() + SAVEEXIST;
                break;
            case 2:
                path = PICPATH + imageData.getFileName() + SAVEEXIST;
                break;
        }

        return path;
    }

    public Bitmap readImage(ImageData imageData) {
        String filePath = filePathName(imageData);

        if (fileManager.isFileExist(filePath)) {
            ImageData returnData = (ImageData) fileManager.readFile(filePath);
            return returnData.getImage();
        } else {
            return null;
        }

    }

    public ImageData readImageData(ImageData imageData) {
        String filePath = filePathName(imageData);

        if (fileManager.isFileExist(filePath)) {
            ImageData returnData = (ImageData) fileManager.readFile(filePath);
            return returnData;
        } else {
            return null;
        }
    }

    /**
     * If an entry with the same extension already exists, returns true without writing. A
     * different extension replaces the stored file.
     */
    public boolean saveImage(ImageData saveData) {
        boolean isResult = false;
        String filaPath = filePathName(saveData);
        ErrorHandler.logDebug(TAG, "filaPath " + filaPath);
        ErrorHandler.logDebug(TAG, saveData.toString());

        ImageData readData = readImageData(saveData);
        if (readData == null) {
            isResult = fileManager.writeFile(filaPath, saveData);
        } else {
            if (readData.getExt().equals(saveData.getExt())) {
                isResult = true;
            } else {
                fileManager.deleteFile(filaPath);
                isResult = fileManager.writeFile(filaPath, saveData);

            }
        }

        return isResult;
    }

    /**
     * Returns true only when a stored entry exists and ImageData.equals finds it equal to the
     * given one.
     */
    public boolean findImage(ImageData imageData) {
        boolean isResult = false;

        ImageData compareImageData = readImageData(imageData);

        if(compareImageData != null){
            if(compareImageData.equals(imageData)){
                isResult = true;
            }
        }

        return isResult;

    }

    public static Bitmap resizeBitmap(final Bitmap source, int sizeDP) {
        // applyDimension scales dp by the display density. For example, 48 dp at density 2.0 gives
        // 96 px; the cast drops any fraction. The bitmap is scaled to a square of that size.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDP, MyApplication.getAppContext().getResources().getDisplayMetrics());
        return Bitmap.createScaledBitmap(source,
                size,
                size, true);
    }

    public static Bitmap resizeBitmap(final Bitmap source, int dpWidth, int dpHeight) {
        return Bitmap.createScaledBitmap(source,
                getPxSizeFromDp(dpWidth),
                getPxSizeFromDp(dpHeight), true);
    }

    public static int getPxSizeFromDp(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, MyApplication.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * Queries the MediaStore DATA column for the Uri. Any exception, such as a null cursor or a
     * missing column, yields absent, and a null column value also yields absent.
     */
    public static Optional<String> getRealPathFromURI(Uri uri) {
        Context context = MyApplication.getAppContext();
        Cursor cursor = null;

        try {
            Optional<String> result;

            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = Optional.fromNullable(cursor.getString(column_index));

            return result;
        } catch (Exception e) {
            return Optional.absent();
        } finally {
            // The cursor is closed on both the success path and the failure path.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Asks the media scanner to index the file so it appears in gallery apps; no completion
     * callback is given.
     */
    public static void scanfile(File file) {
        String[] type = new String[1];
        type[0] = "image/*";

        MediaScannerConnection.scanFile(MyApplication.getAppContext(),
                new String[]{file.getPath()}, type, null);
    }

    /**
     * The download runs on a new thread so that network and file I/O stay off the caller's thread.
     */
    public static void saveImageFromServer(final String url) {

        Thread thread = new Thread(new ImageSaveTask(url));

        thread.start();
    }


}
