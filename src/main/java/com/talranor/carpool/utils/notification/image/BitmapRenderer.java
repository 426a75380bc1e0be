/*
 * Turns avatar bitmaps keyed by user id into one image for a notification.
 */
package com.talranor.carpool.utils.notification.image;

import android.graphics.Bitmap;

import java.util.HashMap;

public interface BitmapRenderer {
    Bitmap render(HashMap<String, Bitmap> bitmaps);
}
