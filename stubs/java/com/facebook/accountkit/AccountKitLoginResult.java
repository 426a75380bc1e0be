/*
 * Stand-in for Account Kit's AccountKitLoginResult: how the stand-in login screen ended (confirmed,
 * cancelled, or failed with an error), handed back in the activity result under RESULT_KEY.
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the SDK's login result, this one carries no access token or authorization code, only
 * whether the login was cancelled and an error message.
 */
public class AccountKitLoginResult implements Parcelable {
    public static final String RESULT_KEY = "account_kit_log_in_result";

    private final boolean cancelled;
    private final String errorMessage;

    public AccountKitLoginResult(boolean cancelled, String errorMessage) {
        this.cancelled = cancelled;
        this.errorMessage = errorMessage;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    public AccountKitError getError() {
        return errorMessage == null ? null : new AccountKitError(errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cancelled ? 1 : 0);
        dest.writeString(errorMessage);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel source) {
            return new AccountKitLoginResult(source.readInt() == 1, source.readString());
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
