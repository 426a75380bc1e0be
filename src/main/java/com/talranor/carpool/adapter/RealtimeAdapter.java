/*
 * Fills each row of a trip list with the user's avatar, name, last-seen time, distance from the
 * device's last location and destination, and wires call or mail, profile and chat actions.
 * getView reuses a recycled row or inflates a new one with this adapter as the HolderFactory;
 * createHolder fills the shared holder field, which getView has just set to a new RealtimeHolder,
 * and the row's tag then supplies the holder that bindRide uses. Loaded avatars come back through
 * onBitmapLoaded and are kept by image URL, so later binds of the same user skip the load. The
 * adapter also serves as the permission listener for the call dialog.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.feedback.AccountSync;
import com.talranor.carpool.match.Trip;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.DateTimeUtil;
import com.talranor.carpool.utils.callbacks.BitmapCallback;
import com.talranor.carpool.utils.dial.PermissionHelper;
import com.talranor.carpool.utils.dial.PermissionListener;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class RealtimeAdapter extends BaseAdapter
        implements HolderFactory,
        BitmapCallback,
        PermissionListener
{

    /**
     * Avatar bitmaps keyed by image URL; written only by onBitmapLoaded and read by bindRide
     * before it starts a load.
     */
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Labels written into the call view; its click handler compares the shown text with
     * CALL_CONTACT to choose between calling and mailing.
     */
    static String MAIL_CONTACT="MAIL";
    static String CALL_CONTACT="CALL";
    Context context;
    LayoutInflater inflater;
    ArrayList<Trip> rides;
    AppCompatActivity activity;
    DisplayImageOptions imageOptions;
    User currentUser;

    public RealtimeAdapter(Context context,AppCompatActivity activity,ArrayList<Trip> rides)
    {
        this.context=context;
        this.activity=activity;
        this.rides=rides;
        this.inflater=LayoutInflater.from(context);
        PmrApplication myApp=(PmrApplication)activity.getApplication();
        imageOptions=myApp.createRoundedOptions(context);
        currentUser=SessionManager.getUser(context);
        bitmapCache=new HashMap<>();
    }

    @Override
    public int getCount()
    {
        return rides.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class  RealtimeHolder extends RowHolder
    {
        CircleImageView avatarView;
        TextView nameView,destinationView,callView,infoView,awayView,leavingInView,chatView;
        ImageView carTypeIcon;
        LinearLayout rootLayout;
    }

    /**
     * Shared between getView and createHolder: createHolder writes into whatever this field points
     * at, so it must be set before inflating.
     */
    RealtimeHolder holder;
    /**
     * Fills the holder field rather than a new object, so it depends on getView assigning a fresh
     * RealtimeHolder just before; with the field null it would throw, and with an old holder it
     * would overwrite another row's views.
     */
    @Override
    public RowHolder createHolder(View row)
    {

        holder.carTypeIcon=(ImageView)row.findViewById(R.id.car_type_iv);
        holder.avatarView=(CircleImageView)row.findViewById(R.id.iv_circular);
        holder.nameView=(TextView)row.findViewById(R.id.user_name);
        holder.destinationView=(TextView)row.findViewById(R.id.going_to);
        holder.callView=(TextView)row.findViewById(R.id.call);
        holder.infoView=(TextView)row.findViewById(R.id.info);
        holder.chatView=(TextView)row.findViewById(R.id.chat);
        holder.awayView=(TextView)row.findViewById(R.id.away_text);
        holder.leavingInView=(TextView)row.findViewById(R.id.leaving_in);
        holder.rootLayout=(LinearLayout)row.findViewById(R.id.ll);

        return holder;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        holder=new RealtimeHolder();

        if(row==null)
        {
            // Inflation happens only when no recycled row is offered; this adapter is passed as
            // the HolderFactory that builds the row's holder.
            row=ViewInflater.inflateWithHolder(R.layout.realtime_item, inflater, null,this);
        }

        // Taking the holder from the row's tag lets a recycled row keep using the views found when
        // it was first inflated.
        holder=(RealtimeHolder) row.getTag();
        final Trip trip=rides.get(position);

        // A trip with no user is hidden rather than dropped, so getCount still counts it and the
        // list keeps its positions.
        if(trip!=null && trip.user!=null)
        {
            bindRide(row, trip, holder);
        }else{
            row.setVisibility(View.GONE);
        }

        return row;
    }

    private void bindRide(View row, final Trip trip, RealtimeHolder holder)
    {
        try {

            // Needed because a recycled row may have been hidden earlier for a trip without a
            // user.
            row.setVisibility(View.VISIBLE);
            showLastSeen(holder,trip);

            holder.avatarView.setVisibility(View.VISIBLE);
            // A cache miss starts a load whose bitmap arrives later through onBitmapLoaded; a hit
            // shows the stored bitmap at once.
            if(bitmapCache.get(trip.user.getImage())==null)
            {
                loadAvatar(trip,holder);
            }else{
                holder.avatarView.setImageBitmap(bitmapCache.get(trip.user.getImage()));
            }
            showDistance(trip,holder.awayView);
            holder.nameView.setText(trip.user.getName());
            // The car icon shows only when the status is "isDriving" and the trip has a car; every
            // other combination hides it.
            holder.carTypeIcon.setVisibility(trip.status.equals("isDriving")?(trip.hasCar?View.VISIBLE:View.GONE):View.GONE);

            // An empty contact gives MAIL, so tapping the view opens the mail dialog with the
            // user's email; any non-empty contact gives CALL.
            holder.callView.setText((trip.user.getContact().length()==0) ? MAIL_CONTACT:CALL_CONTACT);
            String destination;
            // A driving trip with a non-empty toName shows that name; an empty toName or any other
            // status shows the default destination text.
            if(trip.status.equals("isDriving"))
            {
                destination=trip.toName.length()>0 ? trip.toName : context.getString(R.string.default_realtime_destination);
            }else{
                destination=context.getString(R.string.default_realtime_destination);
            }
            holder.destinationView.setText(destination);

            holder.callView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // The action follows the label set during bind, so the label and the action
                    // cannot drift apart.
                    if(((TextView)v).getText().toString().equals(CALL_CONTACT))
                    {
                        // The adapter is passed as the PermissionListener, so a refused call
                        // permission ends in onDenied.
                        ViewUtils.showCallDialog(R.string.ride_now_call, context, trip.user.getContact().trim(), RealtimeAdapter.this,activity);

                    }else{
                        ViewUtils.showMailDialog(R.string.ride_now_email,context,trip.user.getEmail());
                    }

                }

            });

            holder.infoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Navigator.openUserProfile(activity,trip.user, R.string.ride_now_profile);
                }

            });



            holder.chatView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Any failure while syncing the account for chat is only printed, so the tap
                    // does not crash the list.
                    try{
                        AccountSync accountSync=new AccountSync(context,trip.user);
                        accountSync.syncAccount(R.string.ride_now_user_chat, R.string.ride_now_user_chat_to_login);

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }

            });

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    Navigator.openUserProfile(activity,trip.user, R.string.ride_now_profile);
                }

            });

        }catch(Exception e){
            // A failure ends binding at that step: views and listeners set before it stay, and the
            // rest keep what the recycled row last showed.
            e.printStackTrace();
        }

    }

    private void loadAvatar(Trip ride,RealtimeHolder holder)
    {
        // When the trip is rejected, nothing is loaded and the avatar view keeps whatever image it
        // already holds.
        if(ViewUtils.canLoadAvatar(ride))
        {
            ViewUtils.loadImageWithCallback(ride.user.getImage(),holder.avatarView,this);
        }
    }


    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        bitmapCache.put(url,bitmap);
    }


    /**
     * If building the text fails, the line is hidden instead of showing a partial or stale time.
     */
    void showLastSeen(RealtimeHolder holder,Trip trip)
    {
        try {

            holder.leavingInView.setVisibility(View.VISIBLE);
            String lastSeen=context.getString(R.string.last_seen)+formatTime(trip.timestamp);
            holder.leavingInView.setText(lastSeen);
        }catch(Exception ex){
            ex.printStackTrace();
            holder.leavingInView.setVisibility(View.GONE);
        }
    }

    String formatTime(long timestamp)
    {
        // The timestamp is in seconds and is turned into milliseconds as a string, e.g. 60 becomes
        // "60000".
        long msSinceEpoch=timestamp*1000;
        String timestampMs=String.valueOf(msSinceEpoch);
        return DateTimeUtil.getRelativeTimeFromString(timestampMs);
    }

    public void showDistance(Trip trip,TextView textview)
    {
        Location neighbourLoc=new Location("neighbourLoc");
        neighbourLoc.setLatitude(trip.locLat);
        neighbourLoc.setLongitude(trip.locLng);

        Location userLoc=new Location("userLoc");
        userLoc.setLatitude(ViewUtils.getLastLocation().getLatitude());
        userLoc.setLongitude(ViewUtils.getLastLocation().getLongitude());


        // The distance is compared with 1000, so it is treated as metres.
        double distance=ViewUtils.distanceBetween(trip.locLat, trip.locLng, ViewUtils.getLastLocation().getLatitude(), ViewUtils.getLastLocation().getLongitude());
        String text=String.format(Locale.getDefault(), context.getString(R.string.meters_away),distance);

        // Under 1000 shows the nearby text; over 1000 rounds up to whole kilometres, e.g. 2300
        // gives 3; exactly 1000 keeps the meters_away text.
        if(distance<1000)
        {
            text=context.getString(R.string.just_nearby);
        }

        if(distance>1000)
        {
            double distanceincKm= Math.ceil(distance/1000);
            text=String.format(Locale.getDefault(), context.getString(R.string.less_than_km_away),distanceincKm);
        }
        textview.setText(text);
    }

    @Override
    public void onDenied(String permission)
    {
        PermissionHelper.showMessage(context,context.getString(R.string.call_not_initate));
    }

    @Override
    public void onGranted(String permission) {
    }
}
