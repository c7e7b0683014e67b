/*
 * Single-method callback that receives a Photo to delete.
 */
package com.welvotec.welvotec.util;

import com.welvotec.welvotec.model.domain.Photo;

public interface WelvoTecImagePreviewCallback {
    void onDeleteImage(Photo item);
}
