/*
 * Stand-in for Account Kit's AccountKit (Facebook's phone verification cannot be reached here): keeps
 * the account whose number was last confirmed on the stand-in login screen (ui.AccountKitActivity)
 * and answers it, on the main thread, to whoever asks for the current account.
 */
package com.facebook.accountkit;

import android.os.Handler;
import android.os.Looper;

public final class AccountKit {
    private static Account currentAccount;

    private AccountKit() {
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account;
        synchronized (AccountKit.class) {
            account = currentAccount;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    callback.onSuccess(account);
                } else {
                    callback.onError(new AccountKitError("no account is logged in"));
                }
            }
        });
    }

    /** Called by the stand-in login screen once a number has been confirmed. */
    public static synchronized void setCurrentAccount(Account account) {
        currentAccount = account;
    }
}
