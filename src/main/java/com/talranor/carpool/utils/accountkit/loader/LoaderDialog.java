/*
 * A ProgressDialog that swaps its standard spinner content for the loader_svg layout once the
 * dialog is created. UserUpdater shows it during its network call.
 */
package com.talranor.carpool.utils.accountkit.loader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.talranor.carpool.Activity.R;

public class LoaderDialog extends ProgressDialog {

    Context context;

    public LoaderDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the custom layout replaces the view ProgressDialog
        // builds there.
        this.setContentView(R.layout.loader_svg);
    }
}
