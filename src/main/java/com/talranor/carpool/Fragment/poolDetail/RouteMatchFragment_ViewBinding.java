/*
 * Binds a RouteMatchFragment's views from an inflated layout and wires its two buttons to the
 * fragment's click handlers, in ButterKnife's Unbinder form. The constructor looks up each
 * required view by id, casting it to the declared type, and keeps the two button views so unbind
 * can detach their listeners. unbind nulls every bound field and may run only once per binding.
 */
package com.talranor.carpool.Fragment.poolDetail;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talranor.carpool.Activity.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RouteMatchFragment_ViewBinding implements Unbinder {
    private RouteMatchFragment target;

    /**
     * Kept only so unbind can remove the click listener attached in the constructor; it is cleared
     * there.
     */
    private View sendMessageView;

    private View callBtnView;

    public RouteMatchFragment_ViewBinding(final RouteMatchFragment target, View source) {
        this.target = target;

        View view;
        target.matchTv = Utils.findRequiredViewAsType(source, R.id.match_tv, "field 'matchTv'", TextView.class);
        target.matchDescription = Utils.findRequiredViewAsType(source, R.id.match_description, "field 'matchDescription'", TextView.class);
        target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", CircleImageView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.send_message_btn, "field 'sendMessageBtn' and method 'onSendMessageBtnClick'");
        target.sendMessageBtn = Utils.castView(view, R.id.send_message_btn, "field 'sendMessageBtn'", Button.class);
        sendMessageView = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before the first
        // has finished being handled, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendMessageBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.call_btn, "field 'mCallBtn' and method 'onCallBtnClick'");
        target.mCallBtn = Utils.castView(view, R.id.call_btn, "field 'mCallBtn'", Button.class);
        callBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCallBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        final RouteMatchFragment target = this.target;
        if (target == null) {
            // A second unbind call finds target already null and fails here, so each binding must
            // be unbound exactly once.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are reset, so even if a later step throws, the binding still
        // counts as used.
        this.target = null;

        target.matchTv = null;
        target.matchDescription = null;
        target.ivLeft = null;
        target.ivRight = null;
        target.sendMessageBtn = null;
        target.mCallBtn = null;

        // Removing the listeners stops the button views from calling into the fragment after its
        // fields have been cleared.
        sendMessageView.setOnClickListener(null);
        sendMessageView = null;
        callBtnView.setOnClickListener(null);
        callBtnView = null;
    }
}
