// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): holds the drawable
// resource id or the bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Google Maps keeps this type opaque; the public fields exist only in this stub.
 */
public final class BitmapDescriptor {
    /** Drawable resource id, or 0 when made from a bitmap. */
    public final int resourceId;
    /** Bitmap, or null when made from a resource. */
    public final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
