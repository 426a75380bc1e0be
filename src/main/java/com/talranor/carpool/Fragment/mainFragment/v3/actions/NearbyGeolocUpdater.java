/*
 * Merges one user's location update, received in an intent, into the fragment's list of user
 * locations and then redraws them. handle builds a MergeGeolocTask over a copy of the list. It
 * calls doInBackground and onMerged directly, so both steps run on the caller's thread rather than
 * through execute. The fragment is stored in a field so onMerged can write the merged list back.
 * Failures are printed and swallowed.
 */
package com.talranor.carpool.Fragment.mainFragment.v3.actions;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.talranor.carpool.Fragment.mainFragment.v3.MainFragment;
import com.talranor.carpool.Fragment.mainFragment.v3.MainFragmentListener;
import com.talranor.carpool.match.Trip;

import java.util.ArrayList;
import java.util.ListIterator;

public class NearbyGeolocUpdater implements IntentAction {

    /**
     * context and listener are only stored by the constructor; fragment is replaced on each handle
     * call and read by the merge task.
     */
    Context context;
    MainFragmentListener listener;
    MainFragment fragment;

    public NearbyGeolocUpdater(Context context, MainFragmentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handle(MainFragment fragment, Intent intent) {
        try {
            this.fragment = fragment;
            Trip trip = (Trip) intent.getExtras().getSerializable("geoloc");

            // Creates the list on first use, so the merge always has a list to copy and to write
            // back into.
            fragment.geolocUsers = fragment.geolocUsers != null ? fragment.geolocUsers : new ArrayList<>();
            MergeGeolocTask mergeTask = new MergeGeolocTask(fragment.geolocUsers, trip);
            mergeTask.onMerged(mergeTask.doInBackground());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MergeGeolocTask extends AsyncTask<Void, Void, Void> {

        ArrayList<Trip> locations = new ArrayList<>();
        Trip geoloc;

        /**
         * Works on a copy, so the fragment's list stays untouched until onMerged replaces its
         * contents.
         */
        public MergeGeolocTask(ArrayList<Trip> geolocUsers, Trip geoloc) {
            this.locations.clear();
            this.locations.addAll(geolocUsers);
            this.geoloc = geoloc;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // drop entries without a user and the previous entry of the updated user
                ListIterator<Trip> iterator = locations.listIterator();
                while (iterator.hasNext()) {
                    Trip _trip = iterator.next();
                    // A null user on the incoming trip throws here. The exception is caught, the
                    // new trip is not added, and onMerged still writes back whatever filtering had
                    // finished. Example: the list [u1 old, u2, no user] with an incoming u1 new
                    // becomes [u2, u1 new].
                    if (_trip.user == null || geoloc.user.getId().equalsIgnoreCase(_trip.user.getId())) iterator.remove();
                }

                // add the updated array element
                locations.add(geoloc);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onMerged(result);
        }

        /**
         * Called directly by handle and also by onPostExecute if the task is ever executed, so the
         * write-back lives in one place.
         */
        protected void onMerged(Void result) {
            super.onPostExecute(result);

            try {
                // replace the shared list contents with the merged ones
                fragment.geolocUsers.clear();
                fragment.geolocUsers.addAll(locations);

                fragment.showGeoloc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
