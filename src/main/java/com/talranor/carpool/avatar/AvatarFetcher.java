package com.talranor.carpool.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;

/**
 * Loads avatars as bitmaps (for notifications and dialogs) through the image loader; an avatar that
 * can't be had is the default one. Also keeps the users of shown chat notifications by
 * notification, for the actions taken on them.
 */
public class AvatarFetcher {

    private static final SparseArray<User> notificationUsers = new SparseArray<>();

    Context context;

    public AvatarFetcher(Context context) {
        this.context = context;
    }

    /** Loads the image at url; the listener hears onBitmapLoaded. */
    public void fetch(DisplayImageOptions options, final ActionListener listener, String url) {
        load(url, options, new Loaded() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                listener.onBitmapLoaded(bitmap);
            }
        });
    }

    /** Loads a user's avatar; the listener hears onBitmapLoadedWithUser. */
    public void loadAvatar(final User user, DisplayImageOptions options, final ActionListener listener) {
        load(user.getImage(), options, new Loaded() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                listener.onBitmapLoadedWithUser(bitmap, user);
            }
        });
    }

    public static void cacheUser(int notificationId, User user) {
        synchronized (notificationUsers) {
            notificationUsers.put(notificationId, user);
        }
    }

    public static User getCachedUser(int notificationId) {
        synchronized (notificationUsers) {
            return notificationUsers.get(notificationId);
        }
    }

    interface Loaded {
        void onLoaded(Bitmap bitmap);
    }

    void load(String url, DisplayImageOptions options, final Loaded loaded) {
        // each load its own target: loadImage keys its target by the url, so of two loads of one url at once one was cancelled
        ImageLoader.getInstance().displayImage(url, new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loaded.onLoaded(loadedImage != null ? loadedImage : defaultAvatar());
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loaded.onLoaded(defaultAvatar());
            }
        });
    }

    Bitmap defaultAvatar() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.user_avatar);
    }
}
