/*
 * Gathers the e-mail-shaped account names on the device and decides from their count how to reach
 * the checker: none calls isReady(), one goes straight to isReadyFor with no dialog, and several
 * open a titled list whose tapped entry goes to isReadyFor. The stored user is passed through
 * untouched beside the address.
 */
package com.talranor.carpool.utils.accountkit;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Patterns;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.utils.callbacks.StateChecker;

import java.util.ArrayList;

/**
 * Lets the user pick one of the e-mail addresses of the device's accounts. The picked address goes
 * to the checker's isReadyFor(user, email); with no address on the device, isReady() is called.
 */
public class EmailAccountPicker {

    User user;
    StateChecker checker;

    public EmailAccountPicker(User user, StateChecker checker) {
        this.user = user;
        this.checker = checker;
    }

    public void pickAccount(Context context) {
        final ArrayList<String> emails = new ArrayList<>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            // Names that aren't e-mail addresses are skipped, and an address shared by several
            // accounts is kept once, so the size test below counts distinct addresses.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                emails.add(account.name);
            }
        }
        if (emails.isEmpty()) {
            checker.isReady();
        } else if (emails.size() == 1) {
            checker.isReadyFor(user, emails.get(0));
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.choose_email)
                    .setItems(emails.toArray(new String[emails.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row's index; it matches emails because the items
                            // array was built from that list in the same order.
                            checker.isReadyFor(user, emails.get(which));
                        }
                    })
                    .show();
        }
    }
}
