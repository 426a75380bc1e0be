/*
 * Backs a ListView of search-result rides that can have a slider header. When a SearchCallback
 * listener is set, position 0 becomes a search_slider row and every ride moves down by one, so
 * getCount, getViewTypeCount and getItemViewType all branch on whether listener is null. getView
 * inflates or reuses a row, keeps a PoolSearchHolder in the view's tag, and binds either a ride or
 * the slider. Releasing the slider sends its progress to the listener as the accuracy level, and
 * tapping a ride opens the pool detail screen unless the host is MyProfileActivity.
 */
package com.talranor.carpool.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Fragment.search.SearchCallback;
import com.talranor.carpool.feedback.AppLogger;
import com.talranor.carpool.match.Ride;
import com.talranor.carpool.myProfile.MyProfileActivity;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class PoolSearchAdapter extends BaseAdapter implements SeekBar.OnSeekBarChangeListener {

    Context context;
    /**
     * Observers are kept here as well as in the base class, so that notifyDataSetChanged can call
     * them directly.
     */
    ArrayList<DataSetObserver> observers = new ArrayList<DataSetObserver>();
    ArrayList<Ride> pools;
    LayoutInflater inflater;
    /**
     * itemType 0 and headerType 1 are the only two view types, which matches the count of 2 that
     * getViewTypeCount returns when the slider is present.
     */
    int itemType = 0;
    boolean clickEnabled = true;
    int headerType = 1;
    /**
     * Applied to the SeekBar only when the slider row is first inflated. Calling setProgress later
     * does not move a slider that already exists.
     */
    int progress = 0;
    AppCompatActivity activity;
    HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    HashMap<String, Integer> typeIcons = new HashMap<String, Integer>();

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The listener decides whether the slider row exists, so setting it changes the count from
     * pools.size() to pools.size() + 1 once the list is refreshed.
     */
    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }

    SearchCallback listener;

    public PoolSearchAdapter(Context context, ArrayList<Ride> pools, AppCompatActivity activity) {
        this.context = context;
        this.pools = pools;
        this.activity = activity;
        inflater = LayoutInflater.from(this.context);
        bitmapCache = new HashMap<>();
        typeIcons.put("odd", R.drawable.cartype_odd);
        typeIcons.put("even", R.drawable.cartype_even);
        typeIcons.put("both", R.drawable.cartype_both);
    }

    @Override
    public int getCount() {
        // With a listener and 5 rides the list has 6 rows: the slider at 0 and the rides at 1 to
        // 5.
        return listener == null ? pools.size() : pools.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return listener == null ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a listener every row is a ride. With one, only position 0 is the header.
        return listener == null ? itemType :
                position == 0 ? headerType : itemType;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoolSearchHolder holder;
        int viewType = getItemViewType(position);
        View view;
        // ListView hands back a convertView only for the same view type, so a reused view already
        // carries the matching holder in its tag.
        if (convertView == null) {
            if(viewType == headerType)
            {
                holder = new PoolSearchHolder();
                view = inflater.inflate(R.layout.search_slider, null);
                holder.seekBar = (SeekBar)view.findViewById(R.id.seekbar);
                holder.resultsText = (TextView)view.findViewById(R.id.results);
                holder.seekBar.setProgress(progress);
            }
            else {
                holder = new PoolSearchHolder();
                view = inflater.inflate(R.layout.list_item, null);
                holder = bindViews(view, holder);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PoolSearchHolder) view.getTag();
        }
        // the slider header shifts pool positions by one
        position = listener == null ? position : position - 1;
        if (viewType == itemType) {
            bindPool(position, holder);
        } else {
            bindSlider(holder);
        }

        return view;
    }

    /**
     * The label counts pools, not rows, so 5 rides read "5 CARPOOLS" even though the list has 6
     * rows. The maximum of 100 gives a progress range of 0 to 100.
     */
    public boolean bindSlider(PoolSearchHolder holder) {
        holder.seekBar.setOnSeekBarChangeListener(this);
        holder.seekBar.setMax(100);
        holder.resultsText.setText(pools.size() + " CARPOOLS");
        return true;
    }

    private boolean  bindPool(final int position, final PoolSearchHolder holder)  {
        final Ride ride = pools.get(position);
        try {
            // A recycled holder may still be GONE from hideView for an earlier carless ride, so
            // the icon is shown again before its image is chosen.
            holder.carTypeIcon.setVisibility(View.VISIBLE);

            // If this call or any later step in the try block throws, the exception is logged to
            // Crashlytics and the remaining views keep what they showed before.
            ViewUtils.prepareRideView(ride,context);
            if (hasCarType(ride)) {
                showTypeIcon(holder, ride);
            } else {
                applyCarIcon(holder, ride);
            }
            String avatarUrl = ride.user.getImage();
        if(ViewUtils.hasUserImage(ride))
        ViewUtils.loadImage(avatarUrl, holder.avatar, context);
        else
        setDefaultAvatar(holder);
            holder.source.setText(ride.fromName);
            holder.destination.setText(ride.toName);
            holder.header.setText(ride.user.getName());
            holder.timeAgo.setText(ride.polyline);

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickEnabled is a field of the adapter, so once a tap in MyProfileActivity
                    // clears it, no row of this adapter opens the detail screen again.
                    if(activity.getClass().equals(MyProfileActivity.class))
                        clickEnabled = false;
                    if (clickEnabled) {
                        onPoolClicked(ride, position, holder);
                    }
                }
            });
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }
        return true;
    }

    private boolean setDefaultAvatar(PoolSearchHolder holder) {
        holder.avatar.setImageResource(R.drawable.user_avatar);
        return true;
    }

    /**
     * Receives the ride's index in pools, already shifted for the header, and invalidates the
     * host's options menu after opening the detail screen.
     */
    public boolean onPoolClicked(Ride ride, int position, PoolSearchHolder holder) {
            Navigator.openPoolDetail(context, ride, position, R.string.search_result_pool_to_pool_detail);
            activity.invalidateOptionsMenu();
            return true;
    }

    private boolean applyCarIcon(PoolSearchHolder holder, Ride ride) {
        return ride.hasCar ? showCarIcon(holder) : hideView(holder.carTypeIcon);
    }

    private boolean hideView(View v) {
        v.setVisibility(View.GONE);
        return false;
    }

    private boolean showCarIcon(PoolSearchHolder holder) {
        holder.carTypeIcon.setImageResource(R.drawable.car_icon);
        return true;
    }

    private boolean showTypeIcon(PoolSearchHolder holder, Ride ride) {
        String carType = ride.carType.toLowerCase();
        holder.carTypeIcon.setImageResource(typeIcons.containsKey(carType) ? typeIcons.get(carType) : R.drawable.car_icon);
        return true;
    }

    private boolean hasCarType(Ride ride) {
        return (ride.carType != null) && ride.carType.trim().length() > 0;
    }

    private PoolSearchHolder bindViews(View view, PoolSearchHolder holder) {
        holder.root = (RelativeLayout) view.findViewById(R.id.ll);
        holder.avatar = (CircleImageView) view.findViewById(R.id.iv);
        holder.timeAgo = (TextView) view.findViewById(R.id.tv_time_ago);
        holder.source = (TextView) view.findViewById(R.id.tv_source);
        holder.destination = (TextView) view.findViewById(R.id.tv_destination);
        holder.header = (TextView) view.findViewById(R.id.tv_header);
        holder.contentLayout = (LinearLayout) view.findViewById(R.id.linear_ll);
        holder.carTypeIcon = (ImageView) view.findViewById(R.id.car_type_iv);
        return holder;
    }

   /**
    * The base registration keeps the ListView's normal notifications. The extra list is what the
    * loop in notifyDataSetChanged walks.
    */
   @Override
   public void registerDataSetObserver(DataSetObserver observer) {
       super.registerDataSetObserver(observer);
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        observers.remove(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After the base class has notified its observers, every observer in this list is called
        // once more.
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }

    /**
     * False while the thumb is being dragged, so changes during a drag are not reported. It
     * becomes true when the drag ends and stays true afterwards.
     */
    Boolean tracking = false;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (tracking)
            reportProgress(seekBar);
    }

    public boolean reportProgress(SeekBar seekBar) {
        // Needs listener to be set. The slider row that drives this call exists only when it is.
        listener.setAccuracyLevel(seekBar.getProgress());
        AppLogger.logResourceError(R.string.label_slider, context);
        return true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting a drag holds back reports until the finger is lifted.
        tracking = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Lifting the finger reports the final value once, so a drag from 20 to 65 reports only
        // 65.
        onProgressChanged(seekBar, seekBar.getProgress(), false);
    }

    /**
     * Slider rows fill only seekBar and resultsText, and ride rows fill the other fields through
     * bindViews.
     */
    public class PoolSearchHolder {
        RelativeLayout root;
        LinearLayout contentLayout;
        CircleImageView avatar;
        TextView timeAgo;
        TextView source;
        TextView destination;
        TextView header;
        ImageView carTypeIcon;
        TextView resultsText;
        SeekBar seekBar;
    }


}
