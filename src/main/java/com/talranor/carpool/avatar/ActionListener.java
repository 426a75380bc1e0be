package com.talranor.carpool.avatar;

import android.graphics.Bitmap;

import com.talranor.carpool.profile.User;

/**
 * Hears that an avatar (AvatarFetcher) has been loaded: by its address, or for a user.
 */
public interface ActionListener {

    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapLoadedWithUser(Bitmap bitmap, User user);
}
