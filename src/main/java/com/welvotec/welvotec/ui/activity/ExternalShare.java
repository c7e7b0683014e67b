/*
 * Receives content shared from other apps, forwards it to MainActivity, then closes at once
 * without showing a screen of its own. Plain text goes under BUNDLE_KEY_TITLE and a single image
 * under BUNDLE_KEY_IMAGE_URI. Both are packed into one Bundle that travels as the
 * EXTRA_KEY_SHARE_DATA extra. For images it also tries to read a GPS position from the file's EXIF
 * data and adds latitude and longitude when one is found.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.ImageManager;
import com.google.common.base.Optional;

public class ExternalShare extends Activity {
    /**
     * The trailing comments give the value type stored under each key.
     */
    public static final String EXTRA_KEY_SHARE_DATA = "shareData"; //Bundle
    public static final String BUNDLE_KEY_TITLE = "title";
    public static final String BUNDLE_KEY_IMAGE_URI = "image"; //Uri
    public static final String BUNDLE_KEY_LATITUDE = "latitude"; //float
    public static final String BUNDLE_KEY_LONGITUDE = "longitude"; //float

    private static final String TAG = "ExternalShare";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            }
        } else {
            handleSendText(intent);
        }

        // Runs on every path, so this activity never stays on the back stack; when nothing was
        // forwarded, the share simply ends here.
        finish();
    }

    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // When EXTRA_TEXT is missing, no activity is started.
        if (sharedText != null) {
            // Forward the shared text to MainActivity
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            Bundle shareData = new Bundle();
            shareData.putString(BUNDLE_KEY_TITLE, sharedText);
            mainIntent.putExtra(EXTRA_KEY_SHARE_DATA, shareData);
            startActivity(mainIntent);
        }
    }

    void handleSendImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            // Forward the shared image and its geotag to MainActivity
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            Bundle shareData = new Bundle();
            shareData.putParcelable(BUNDLE_KEY_IMAGE_URI, imageUri);

            Optional<Pair<Float, Float>> geoTag = getGeotagFromImage(imageUri);
            // The coordinate keys are added only when a geotag was found, so the receiver has to
            // check whether they exist rather than read a default.
            if (geoTag.isPresent()) {
                shareData.putFloat(BUNDLE_KEY_LATITUDE, geoTag.get().first);
                shareData.putFloat(BUNDLE_KEY_LONGITUDE, geoTag.get().second);
            }

            mainIntent.putExtra(EXTRA_KEY_SHARE_DATA, shareData);
            startActivity(mainIntent);
        }
    }

    /**
     * Returns absent when the URI does not resolve to a non-empty file path, when the image has no
     * GPS tags, or when any step throws. Because of this, callers never see an exception from this
     * method.
     */
    private Optional<Pair<Float, Float>> getGeotagFromImage(Uri imageUri) {
        ErrorHandler.logDebug(TAG, "getGeotagFromImage: " + imageUri);
        Optional<Pair<Float, Float>> result;

        try {
            Optional<String> imgPath = ImageManager.getRealPathFromURI(imageUri);

            if (imgPath.isPresent() && !imgPath.get().isEmpty()) {
                ExifInterface exif = new ExifInterface(imgPath.get());
                float[] latLong = new float[2];
                // getLatLong fills index 0 with latitude and index 1 with longitude in decimal
                // degrees, and returns false when the tags are missing.
                boolean success = exif.getLatLong(latLong);

                if (success) {
                    ErrorHandler.logDebug(TAG, "getGeotagFromImage - success: " + latLong[0] + ", " + latLong[1]);
                    result = Optional.of(Pair.create(latLong[0], latLong[1]));
                }
                else {
                    ErrorHandler.logDebug(TAG, "getGeotagFromImage - has no geotag");
                    result = Optional.absent();
                }
            }
            else {
                ErrorHandler.logDebug(TAG, "getGeotagFromImage - filePath is empty");
                result = Optional.absent();
            }
        }
        catch (Exception e) {
            ErrorHandler.logError(TAG, "filed to get exifinterface from uri: " + imageUri);
            result = Optional.absent();
        }

        return result;
    }

}
