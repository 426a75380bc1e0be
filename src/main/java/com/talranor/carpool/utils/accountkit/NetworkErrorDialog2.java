package com.talranor.carpool.utils.accountkit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.a.a.a.a.b;
import com.a.a.a.a.c;
import com.talranor.carpool.Activity.R;

public class NetworkErrorDialog2 implements DialogPresenter {

    @Override
    public void show3(final Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.pop_up_network_error, null);

            Button button = (Button) layout.findViewById(R.id.done);
            TextView title = (TextView) layout.findViewById(R.id.title);
            TextView message = (TextView) layout.findViewById(R.id.message);

            title.setText(context.getResources().getString(R.string.source_and_destination_title));
            message.setText(context.getResources().getString(R.string.source_and_destination_error));
            final c dialog = c.a(context);
            dialog.a(layout, context).a(b.Shake)
                    .b(500).a("#FFFFFF").show();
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
