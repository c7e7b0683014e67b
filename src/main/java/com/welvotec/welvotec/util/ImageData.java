/*
 * Serializable cache record that re-encodes the Bitmap to PNG bytes once, in the constructor, and
 * decodes a fresh Bitmap on each getImage call. equals and hashCode rest only on type, file name
 * and extension, so two records of the same file compare equal even when their pixels differ.
 */
package com.welvotec.welvotec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * A cached image file. type is 0 for an avatar, 1 for a thumbnail and 2 for a picture. A Bitmap is
 * not Serializable, so the image is kept as PNG bytes.
 */
public class ImageData implements Serializable {
    private int type;
    private String fileName;
    private String ext;
    private byte[] imageBytes;

    public ImageData(int type, String fileName, String ext, Bitmap image) {
        this.type = type;
        this.fileName = fileName;
        this.ext = ext;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output; a null image
        // throws NullPointerException here.
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        this.imageBytes = out.toByteArray();
    }

    public int getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getExt() {
        return ext;
    }

    public Bitmap getImage() {
        // Each call decodes the bytes again and returns a new Bitmap.
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * Equal when type, file name and extension match; the image bytes are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageData)) return false;
        ImageData other = (ImageData) o;
        return type == other.type
                && (fileName == null ? other.fileName == null : fileName.equals(other.fileName))
                && (ext == null ? other.ext == null : ext.equals(other.ext));
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals, with 0 for a null name or extension, so equal
        // records always hash alike.
        int result = type;
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (ext != null ? ext.hashCode() : 0);
        return result;
    }
}
