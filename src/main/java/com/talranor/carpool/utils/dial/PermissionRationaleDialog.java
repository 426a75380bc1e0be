/*
 * Shows a two-button modal that explains a permission and reports the user's choice to a
 * PermissionListener. The first button calls onGranted and the second calls onDenied. The handled
 * flag, shared by the button handlers and the dismiss listener, makes sure a dismiss without a
 * button press still produces one onGranted call.
 */
package com.talranor.carpool.utils.dial;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.talranor.carpool.Activity.R;

public class PermissionRationaleDialog {

    /**
     * Set only by the button handlers and never cleared, so for this instance the dismiss fallback
     * stays off after any button press.
     */
    boolean handled = false;
    String permission;
    Context context;
    PermissionListener listener;


    public PermissionRationaleDialog(String permission, Context context, PermissionListener listener) {
        this.permission = permission;
        this.context = context;
        this.listener = listener;

    }

    /**
     * The parameter shadows the field: the message shows the constructor's permission, and the
     * callbacks receive this parameter.
     */
    public void show(final String permission) {
        try {
            final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);

            dialog.withEffect(Effectstype.Shake)
                    .withDuration(500).withDialogColor("#FFFFFF").withTitle((CharSequence) context.getString(R.string.permissions)).withMessage(this.permission)
                    .withMessageColor(R.color.gray_text).withButton1Text(context.getString(R.string.ok)).withButton2Text(context.getString(R.string.update_linkedin_app_cancel))
                    .show();

            // Button handlers are attached after show(); this works because clicks are delivered
            // later on the UI thread.
            dialog.setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGranted(permission);
                    // handled is set before dismiss() so the dismiss listener sees it and does not
                    // report a second result.
                    handled = true;
                    dialog.dismiss();
                }
            });

            dialog.setButton2Click(new View.OnClickListener() {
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
