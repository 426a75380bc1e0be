/*
 * Holds the chat text box and the send button, and sends the typed text through the ChatApi
 * obtained from ChatApiProvider. A TextWatcher keeps the button enabled only while the box holds
 * text. On click the text is read, the box is cleared, and the message goes to the user whose id,
 * image and name ChatDetailActivity exposes statically.
 */
package com.talranor.carpool.Activity.v2.chat.customViews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.Activity.v2.chat.ChatDetailActivity;
import com.talranor.carpool.chat.api.ChatApi;
import com.talranor.carpool.chat.api.ChatApiProvider;
import com.talranor.carpool.feedback.AppLogger;

public class SendLayout extends RelativeLayout implements TextWatcher, View.OnClickListener {

    Context context;
    String messageText;
    ChatApi messageSender;
    Button sendButton;
    EditText messageInput;

    public SendLayout(Context context) {
        super(context);

        initView(context);
    }

    public SendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.send_message, this);


        // Views must be found before listeners are bound, because bindListeners dereferences both
        // fields.
        findViews();
        bindListeners();
        messageSender = ChatApiProvider.getInstance(this.context);
    }

    public void bindListeners() {
        sendButton.setOnClickListener(this);

        messageInput.addTextChangedListener(this);
    }

    public void findViews() {
        sendButton = findViewById(R.id.send_button);
        messageInput = findViewById(R.id.chat_text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.send_button:
                sendMessage();
                break;

        }

    }

    public void sendMessage() {
        // The text is captured before the box is cleared; reversing these two lines would send an
        // empty string.
        messageText = messageInput.getText().toString();
        messageInput.setText("");

        messageSender.sendMessage(messageText, ChatDetailActivity.getChatUserId(), ChatDetailActivity.getChatUserImage(), ChatDetailActivity.getChatUserName());

        // Logs the send under the chat-send label through AppLogger.logResourceError.
        AppLogger.logResourceError(R.string.label_chat_send, context);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Any change that leaves the box empty, such as the clear in sendMessage, disables the
            // button again; typing one character enables it.
            boolean inActive = s.toString().isEmpty();

            sendButton.setEnabled(!inActive);
            sendButton.setClickable(!inActive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
