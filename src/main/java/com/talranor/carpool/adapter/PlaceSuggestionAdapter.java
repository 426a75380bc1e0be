/*
 * Lists place predictions in a ListView; each row is either a card with a heading and an optional
 * secondary line, or a loading layout. Before inflating, getView sets the shared holder field to a
 * new holder, because createHolder fills that field when this adapter is passed as the factory to
 * the inflater helper. The row's tag then supplies the holder. A tap passes the bound prediction
 * and the adapter's clickable flag to the PlaceSelectionListener.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.placesSuggestion.PlaceSelectionListener;
import com.talranor.carpool.match.PlacePrediction;

import java.util.ArrayList;

public class PlaceSuggestionAdapter extends BaseAdapter implements HolderFactory {

    Context context;
    LayoutInflater inflater;
    ArrayList<PlacePrediction> places;
    PlaceSuggestionViewHolder holder;
    PlaceSelectionListener listener;
    /**
     * This flag is fixed at construction and sent along with every selection; the adapter itself
     * never checks it.
     */
    boolean clickable;

    public PlaceSuggestionAdapter(Context context, ArrayList<PlacePrediction> places,
                                  PlaceSelectionListener listener, boolean clickable) {
        this.context = context;
        this.places = places;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.clickable = clickable;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public class PlaceSuggestionViewHolder extends RowHolder {
        RelativeLayout loadingLayout;
        TextView heading;
        TextView description;
        CardView card;

    }

    @Override
    public RowHolder createHolder(View v) {
        holder.loadingLayout = (RelativeLayout) v.findViewById(R.id.loading_rl);
        holder.heading = (TextView) v.findViewById(R.id.place_heading_tv);
        holder.description = (TextView) v.findViewById(R.id.place_desc_tv);
        holder.card = (CardView) v.findViewById(R.id.place_card_view);
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new PlaceSuggestionViewHolder();

        View rowView = convertView;
        boolean isRecycled = rowView != null;
        if (!isRecycled) {
            rowView = ViewInflater.inflateWithHolder(R.layout.list_view_suggestion, inflater, null, this);
        }
        holder = (PlaceSuggestionViewHolder) rowView.getTag();

        final PlacePrediction prediction = places.get(position);

        // A highlighted prediction shows only the loading layout; its card text is left as it was,
        // and taps on it are ignored below.
        if(prediction.highlighted){
            holder.loadingLayout.setVisibility(View.VISIBLE);
            holder.card.setVisibility(View.GONE);
        } else{
            holder.loadingLayout.setVisibility(View.GONE);
            holder.card.setVisibility(View.VISIBLE);
            // The heading falls back to the full description when the main text is empty: for
            // example, mainText "" with description "Central Park, New York" shows the whole
            // description. mainText and secondaryText must be non-null, since isEmpty is called on
            // them.
            holder.heading.setText(!prediction.mainText.isEmpty() ?
                    prediction.mainText : prediction.description);
            // With no secondary text, the description line is hidden and cleared, so a recycled
            // row does not show an earlier place's text.
            holder.description.setVisibility(!prediction.secondaryText.isEmpty() ? View.VISIBLE : View.GONE);
            holder.description.setText(!prediction.secondaryText.isEmpty() ? prediction.secondaryText : "");
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!prediction.highlighted) {
                    listener.onPlaceSelected(prediction, clickable);
                }
            }
        });

        return rowView;
    }
}
