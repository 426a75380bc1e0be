package com.talranor.carpool.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.storage.PreferenceHelper;
import com.talranor.carpool.data.chat.ChatUser;
import com.talranor.carpool.utils.helpers.DateUtils;
import com.talranor.carpool.utils.helpers.ViewUtils;
import com.talranor.carpool.utils.intents.Navigator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatSummaryAdapter extends RecyclerView.Adapter<ChatSummaryAdapter.SummaryViewHolder> {

    public static final String TAG = ChatSummaryAdapter.class.getSimpleName();
    Context context;
    ArrayList<ChatUser> chatUsers;
    AppCompatActivity activity;

    public ChatSummaryAdapter(Context context, ArrayList<ChatUser> chatUsers, AppCompatActivity activity) {
        this.context = context;
        this.chatUsers = chatUsers;
        this.activity = activity;
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.chat_item, parent, false);
        return new SummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        bindChat(holder, position);
    }

    @Override
    public int getItemCount() {
        return chatUsers.size();
    }


    void bindChat(SummaryViewHolder holder, int position) {
        final ChatUser chatUser = chatUsers.get(position);

        holder.headerText.setText(chatUser.name);

        ViewUtils.loadAvatar(chatUser.avatarUrl, holder.avatar, context);

        String chatId = PreferenceHelper.getChatKey(chatUser.userId);

        int unreadCount = PreferenceHelper.getUnreadCount(chatId, context);
        holder.unreadCount.setText(unreadCount + "");

        int visibility = unreadCount > 0 ? View.VISIBLE : View.GONE;
        holder.unreadCount.setVisibility(visibility);

        if (chatUser.lastTimestamp != 0) {
            showTime(holder, chatUser.lastTimestamp.longValue());
        } else {
            hideView(holder.lastTime);
        }

        if (!chatUser.lastMessage.isEmpty()) {
            showLastMessage(holder, chatUser.lastMessage);
        } else {
            hideView(holder.lastMessage);
        }

        holder.chatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openChat(chatUser);
            }
        });
    }

    protected void openChat(ChatUser chatUser) {

        Navigator.openChat(TAG, chatUser.userId, chatUser.avatarUrl, chatUser.name, context, R.string.chat_list_user_click);
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    public boolean showLastMessage(SummaryViewHolder holder, String lastMessage) {
        holder.lastMessage.setVisibility(View.VISIBLE);
        holder.lastMessage.setText(lastMessage);
        return true;
    }

    public boolean hideView(View view) {
        view.setVisibility(View.GONE);
        return false;
    }

    public boolean showTime(SummaryViewHolder holder, long lastTimestamp) {
        holder.lastTime.setVisibility(View.VISIBLE);
        long milliseconds = lastTimestamp * 1000;
        setFormattedDate(holder.lastTime, milliseconds);
        return true;
    }

    public void setFormattedDate(TextView tv,long milliSecond){
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Date date = new Date(milliSecond);
        String formattedDate = sdf.format(date);
        String parts[] = formattedDate.split("/",3);
        int month = Integer.parseInt(parts[0])-1;
        int day = Integer.parseInt(parts[1]);
        int year = Integer.parseInt(parts[2]);

        Calendar calendar = Calendar.getInstance();
        tv.setText(DateUtils.getMonthName(month) + " " + day);

        if(DateUtils.isSameDayAndMonth(day,month)) {
            setFormattedTime(tv, milliSecond, calendar);
        }
    }

    public void setFormattedTime(TextView tv, long milliSecond, Calendar calendar)
    {
        calendar.setTimeInMillis(milliSecond);


        int hour = calendar.get(Calendar.HOUR);        // 12 hour clock
        int minute = calendar.get(Calendar.MINUTE);

        int amPM = calendar.get(Calendar.AM_PM);


        //displaying the time.
        String time;
        if(amPM==Calendar.AM)
            time=twoDigits(hour) + ":" + twoDigits(minute) + " " + "AM";
        else
            time=twoDigits(hour) + ":" + twoDigits(minute) + " " + "PM";

        tv.setText(time);
    }

    String twoDigits(int n){
        String digit;
        if(n<10)
            digit="0"+n;
        else
            digit=""+n;
        return digit;
    }

    class SummaryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout chatRow;
        CircleImageView avatar;
        TextView headerText, lastMessage, lastTime, unreadCount;

        public SummaryViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.iv);
            headerText = (TextView) view.findViewById(R.id.tv_header);
            lastMessage = (TextView) view.findViewById(R.id.tv_last_message);
            lastTime = (TextView) view.findViewById(R.id.tv_last_message_time);
            unreadCount = (TextView) view.findViewById(R.id.unread_messages);
            chatRow = (RelativeLayout) view.findViewById(R.id.chat_user_rl);
        }
    }

}
