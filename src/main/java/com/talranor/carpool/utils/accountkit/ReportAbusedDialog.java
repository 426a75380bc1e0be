package com.talranor.carpool.utils.accountkit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.talranor.carpool.Activity.R;

/**
 * Tells the user, in the chat with someone they reported, that the report is being looked into.
 */
public class ReportAbusedDialog implements DialogPresenter {

    @Override
    public void show(final Context context) {
        try {
            View layout = LayoutInflater.from(context).inflate(R.layout.pop_up_network_error, null);

            Button button = (Button) layout.findViewById(R.id.done);
            TextView title = (TextView) layout.findViewById(R.id.title);
            TextView message = (TextView) layout.findViewById(R.id.message);

            title.setText(context.getResources().getString(R.string.report_abuse_title));
            message.setText(context.getResources().getString(R.string.report_abuse_message));
            final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(context);
            dialog.setCustomView(layout, context).withEffect(Effectstype.Shake)
                    .withDuration(500).withDialogColor("#FFFFFF").show();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
