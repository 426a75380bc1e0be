/*
 * A RecyclerView adapter for a chat thread that inflates one layout per row and shows one of its
 * three sections. A row with a date label and no scheduled time shows only the date. A message
 * sent by this user shows in the "me" section with a status icon, and any other message shows in
 * the "you" section. setMessages must be called before the list is measured, and setImageUrls
 * supplies the two avatars. A long press forwards the row's current adapter position to the
 * listener given to the constructor.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.session.chat.ChatMessage;
import com.talranor.carpool.utils.helpers.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder> {

    Context context;
    /**
     * Null until setMessages is called; getItemCount reads its size.
     */
    ArrayList<ChatMessage> messages;
    int meType = 0;
    int youType = 1;
    ItemLongClickListener listener;
    String myImageUrl, otherImageUrl;

    public ChatMessageAdapter(Context context, ItemLongClickListener longClickListener) {
        this.context = context;
        this.listener = longClickListener;
    }

    public interface ItemLongClickListener{
        boolean onItemLongClick(View view, int position);
    }

    public void setMessages(ArrayList<ChatMessage> chatList) {
        // Stores the caller's list reference; the adapter does not notify the RecyclerView itself.
        messages = chatList;
    }

    public void setImageUrls(String myImage, String otherImage) {
        myImageUrl = myImage;
        otherImageUrl = otherImage;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView  statusImage;
        LinearLayout meLayout, youLayout;
        TextView meText, youText, dateText;
        CircleImageView firstImage, secondImage;

        public MessageViewHolder(View v) {
            super(v);
            statusImage=(ImageView) v.findViewById(R.id.chat_status_iv);
            meLayout = (LinearLayout) v.findViewById(R.id.me);
            youLayout = (LinearLayout) v.findViewById(R.id.you);
            meText = (TextView) v.findViewById(R.id.chat_me);
            youText = (TextView) v.findViewById(R.id.chat_you);
            dateText = (TextView) v.findViewById(R.id.date_tv);
            firstImage = (CircleImageView) v.findViewById(R.id.first_image_view);
            secondImage = (CircleImageView) v.findViewById(R.id.second_image_view);

            // Installed once per holder, so the position is read at press time through
            // getAdapterPosition. This keeps it right after items move.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        // getAdapterPosition can return RecyclerView.NO_POSITION while the item is
                        // being removed; the listener receives that value unchanged.
                        listener.onItemLongClick(view, MessageViewHolder.this.getAdapterPosition());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Returning true consumes the long press even if the listener threw.
                    return true;
                }
            });
        }

    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored; each row has all three sections and onBindViewHolder toggles them.
        view = LayoutInflater.from(context)
                .inflate(R.layout.chat_list_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        try {
            final ChatMessage message = messages.get(position);

            // Both avatars are loaded on every row, whichever section ends up visible.
            ViewUtils.loadImage(myImageUrl, holder.firstImage, context);
            ViewUtils.loadImage(otherImageUrl, holder.secondImage, context);

            // Example: label "Today" with a null scheduledTime gives a date row, while the same
            // label with a scheduledTime set is treated as a normal message.
            boolean isDateMessage = message.dateLabel != null && message.dateLabel.trim().length() > 0 && message.scheduledTime == null;

            if (isDateMessage) {
                // Each branch sets the visibility of every section because holders are recycled
                // across row kinds.
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(message.dateLabel);
                holder.statusImage.setVisibility(View.GONE);

            } else if (message.fromOther == false) {

                holder.youLayout.setVisibility(View.GONE);
                holder.dateText.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.VISIBLE);
                holder.meText.setText(message.text);

                // a pending message shows the schedule icon, a read one the double tick, anything else a single tick
                int status = message.status;
                int icon = status == ChatMessage.STATUS_READ ? R.drawable.double_tick : R.drawable.single_tick;
                icon = status == ChatMessage.STATUS_PENDING ? R.drawable.schedule_button : icon;
                holder.statusImage.setImageResource(icon);
                // The status icon is shown only on this user's own messages; the other two
                // branches hide it.
                holder.statusImage.setVisibility(View.VISIBLE);

            } else {
                holder.youLayout.setVisibility(View.VISIBLE);
                holder.dateText.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.youText.setText(message.text);
                holder.statusImage.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public int getItemCount() {
        return messages.size();
    }

}
