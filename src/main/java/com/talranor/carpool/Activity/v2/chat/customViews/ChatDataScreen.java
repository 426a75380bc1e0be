/*
 * Hosts the chat message list: it inflates a layout with a RecyclerView and coin and hide views,
 * then binds the list to a ChatMessageAdapter that is stored on the ChatDetailActivity. openChat
 * must be called first, because it records the activity whose chatAdapter and messages fields both
 * adapter paths read and write. The first call builds the layout manager and the adapter. Later
 * calls reuse the activity's adapter, reload its messages and scroll to the last one.
 */
package com.talranor.carpool.Activity.v2.chat.customViews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.adapter.ChatMessageAdapter;
import com.talranor.carpool.adapter.ChatMessageAdapter.ItemLongClickListener;

public class ChatDataScreen extends RelativeLayout {

    Context context;
    public RecyclerView recyclerView;
    ChatDetailActivity chatActivity;
    public ImageView hideImage;
    public RelativeLayout coinLayout;
    public TextView coinText;


    public ChatDataScreen(Context context) {
        super(context);
        initView(context);
    }

    public ChatDataScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatDataScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;

        // Inflates with this view as root, so the ids looked up below belong to the inflated
        // children.
        inflate(this.context, R.layout.chat_data_screen, this);

        recyclerView = findViewById(R.id.chat_recycler_view);
        coinLayout=findViewById(R.id.rCoinRl);
        coinText=findViewById(R.id.rcTv);
        hideImage=findViewById(R.id.hide_iv);
    }

    public void openChat(ChatDetailActivity chatDetailActivity, String myImage, String otherImage, ItemLongClickListener listener) {
        this.chatActivity = chatDetailActivity;

        // Reuse the existing adapter if the activity already has one
        if (chatActivity.chatAdapter != null) {
            refreshAdapter(chatActivity.chatAdapter);
            chatActivity.chatAdapter.setImageUrls(myImage,otherImage);
        } else {
            createAdapter(chatDetailActivity, myImage,otherImage,listener);

        }
    }

    private void createAdapter(ChatDetailActivity chatDetailActivity, String myImage, String otherImage, ItemLongClickListener listener) {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end pins a short conversation to the bottom, where the newest messages
        // sit.
        llm.setStackFromEnd(true);

        recyclerView.setLayoutManager(llm);

        // The adapter is stored on the activity so that the next openChat call finds it non-null
        // and takes the refresh path instead of building another adapter.
        chatActivity.chatAdapter = new ChatMessageAdapter(context,listener);
        chatActivity.chatAdapter.setMessages(chatDetailActivity.messages);
        chatActivity.chatAdapter.setImageUrls(myImage,otherImage);
        recyclerView.setAdapter(chatActivity.chatAdapter);

    }

    public void refreshAdapter(ChatMessageAdapter adapter) {
        adapter.setMessages(chatActivity.messages);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        // Scrolls to the last index, which is size minus one; with 10 messages that is position 9.
        recyclerView.smoothScrollToPosition(chatActivity.messages.size() - 1);
    }


}
