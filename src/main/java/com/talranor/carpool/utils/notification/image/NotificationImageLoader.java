/*
 * Fetches avatars for one or more carpoolers, then renders them into a single notification bitmap
 * and hands it to a listener. loadSingleUser or loadMultipleUsers registers a renderer, records
 * which one to use and starts one AvatarFetcher per user. Each user-tagged callback stores its
 * bitmap by user id. When the map holds as many entries as there are users, the chosen renderer
 * runs and onBitmapsReady fires.
 */
package com.talranor.carpool.utils.notification.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.avatar.ActionListener;
import com.talranor.carpool.avatar.AvatarFetcher;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.match.Ride;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationImageLoader implements ActionListener{

    private DisplayImageOptions imageOptions;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<User> carpoolers;
    private HashMap<String, Bitmap> bitmaps = new HashMap<>();
    /**
     * Starts at MULTIPLE_USER_TYPE (0). Each load method sets it to the renderer it registered.
     */
    private Integer rendererType = 0;
    private BitmapsReadyListener listener;

    public static Integer MULTIPLE_USER_TYPE = 0;
    public static Integer SINGLE_USER_TYPE = 1;
    HashMap<Integer, BitmapRenderer> renderers;

    public interface BitmapsReadyListener {
        public void onBitmapsReady(Bitmap bitmap ,ArrayList<User> carpoolers );
    }

    public NotificationImageLoader(Context context, BitmapsReadyListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
        imageOptions = PmrApplication.createDefaultOptions(this.context);
        renderers = new HashMap<>();
    }

    public void loadSingleUser(Ride ride) {
        renderers.put(SINGLE_USER_TYPE, new SingleUserRenderer(ride, context));
        rendererType = SINGLE_USER_TYPE;
        carpoolers = new ArrayList<>(1);
        carpoolers.add(ride.user);
        fetchAvatars();
    }

    public void loadMultipleUsers(ArrayList<User> carpoolers) {
        renderers.put(MULTIPLE_USER_TYPE , new MultiUserRenderer(carpoolers, context));
        rendererType = MULTIPLE_USER_TYPE;
        this.carpoolers = carpoolers;
        fetchAvatars();
   }

   /**
    * Each carpooler gets its own AvatarFetcher, with this loader as the callback.
    */
   private void fetchAvatars(){
       for (User carpooler : carpoolers) {
           new AvatarFetcher(context).loadAvatar(carpooler, imageOptions, this);
       }
   }

    /**
     * Only onBitmapLoadedWithUser counts toward completion, because a bitmap without a user cannot
     * be stored by id.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
    }

    @Override
    public void onBitmapLoadedWithUser(Bitmap bitmap, User carpooler) {
        bitmaps.put(carpooler.getId(), bitmap);
        // Completion is decided by the map size. If two carpoolers share an id, the map holds
        // fewer entries than the list, so the listener never fires.
        if (bitmaps.size() == carpoolers.size()) {
            listener.onBitmapsReady(renderers.get(rendererType).render(bitmaps), carpoolers);
        }
    }
}
