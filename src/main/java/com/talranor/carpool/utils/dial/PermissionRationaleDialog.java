package com.talranor.carpool.utils.dial;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.a.a.a.a.b;
import com.a.a.a.a.c;
import com.talranor.carpool.Activity.R;

public class PermissionRationaleDialog {

    boolean handled = false;
    String permission;
    Context context;
    PermissionListener listener;


    public PermissionRationaleDialog(String permission, Context context, PermissionListener listener) {
        this.permission = permission;
        this.context = context;
        this.listener = listener;

    }

    public void show2(final String permission) {
        try {
            final c dialog = c.a(context);

            dialog.a(b.Shake)
                    .b(500).a("#FFFFFF").a((CharSequence) context.getString(R.string.permissions)).b(this.permission)
                    .a(R.color.gray_text).c(context.getString(R.string.ok)).d(context.getString(R.string.update_linkedin_app_cancel))
                    .show();

            dialog.a(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGranted(permission);
                    handled = true;
                    dialog.dismiss();
                }
            });

            dialog.b(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDenied(permission);
                    handled = true;
                    dialog.dismiss();
                }
            });

            // Dismissing the dialog without pressing a button is treated like the positive button
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!handled) {
                        listener.onGranted(permission);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
