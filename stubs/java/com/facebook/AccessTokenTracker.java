/*
 * Stand-in for the Facebook SDK's AccessTokenTracker: tracks from the moment it is made until
 * stopTracking, and is told each time the current AccessToken changes (AccessToken.setCurrentAccessToken).
 */
package com.facebook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    /**
     * Weak references mean a tracker that is no longer referenced stops being told, and listeners
     * are called at once on the setter's thread; the SDK delivers through a local broadcast.
     */
    private static final List<WeakReference<AccessTokenTracker>> trackers = new ArrayList<>();

    public AccessTokenTracker() {
        synchronized (trackers) {
            trackers.add(new WeakReference<>(this));
        }
    }

    public void stopTracking() {
        synchronized (trackers) {
            for (int i = trackers.size() - 1; i >= 0; i--) {
                if (trackers.get(i).get() == this) trackers.remove(i);
            }
        }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        List<AccessTokenTracker> live = new ArrayList<>();
        synchronized (trackers) {
            for (int i = trackers.size() - 1; i >= 0; i--) {
                AccessTokenTracker tracker = trackers.get(i).get();
                if (tracker == null) {
                    trackers.remove(i);
                } else {
                    live.add(0, tracker);
                }
            }
        }
        for (AccessTokenTracker tracker : live) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
