/*
 * Runs on its own thread, started by ImageManager.saveImageFromServer. It first creates a
 * timestamped JPEG file, then streams the image from the base URL plus the given path into it, and
 * finally asks the media scanner to index the file. If either stage fails, it shows a toast, logs
 * the error and ends before scanning.
 */
package com.welvotec.welvotec.util;

import android.os.Environment;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;

/**
 * Downloads one image into the public Pictures/WelvoTec folder, and reports progress and errors
 * with toasts.
 */
final class ImageSaveTask implements Runnable {

    final String url;

    ImageSaveTask(String url){
        this.url = url;
    }

    @Override
    public void run() {

        // The file name uses a timestamp with one-second resolution, in the form
        // IMG_yyyyMMdd_HHmmss.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        OutputStream outputStream;
        File file;

        try {
            File filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            File dir = new File(filepath, "WelvoTec");
            // The result of mkdirs is ignored. If the folder cannot be created, opening the stream
            // below fails and the first catch handles it.
            dir.mkdirs();

            String fileName = "IMG_" + timeStamp + ".jpg";

            file = new File(dir, fileName);
            outputStream = new FileOutputStream(file);

        } catch (Exception e) {
            ErrorHandler.showToast("Error occurred. Please try again later.");
            ErrorHandler.logError(ImageManager.class.getName(), e);

            return;
        }

        try {
            // url is a relative path appended to the image base URL resource.
            URL anURL = new URL(MyApplication.getStringFrom(R.string.image_base_url) + url);
            URLConnection conn = anURL.openConnection();
            InputStream ins = conn.getInputStream();
            IOUtils.copy(ins, outputStream);

            outputStream.flush();
            outputStream.close();

            ErrorHandler.showToast(MyApplication.getAppContext().getString(R.string.save_image_complete));

        } catch (Exception e) {
            ErrorHandler.showToast("Error occurred. OutputStream!!");
            ErrorHandler.logError(ImageManager.class.getName(), e);
            return;
        }
        // Reached only after a successful copy and close, because both catch blocks return.
        ImageManager.scanfile(file);

    }
}
