/*
 * Stand-in for Account Kit's AccountKitConfiguration: what the login screen verifies, what it answers
 * and its theme, handed to AccountKitActivity in its intent.
 */
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitConfiguration implements Parcelable {
    final LoginType loginType;
    final AccountKitActivity.ResponseType responseType;
    final int themeId;

    AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType, int themeId) {
        this.loginType = loginType;
        this.responseType = responseType;
        this.themeId = themeId;
    }

    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;
        private UIManager uiManager;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        public AccountKitConfigurationBuilder setUIManager(UIManager uiManager) {
            this.uiManager = uiManager;
            return this;
        }

        /**
         * Only the UIManager's theme id is kept, not the UIManager itself; with no UIManager the
         * id is 0, which AccountKitActivity takes as keeping its default theme.
         */
        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(loginType, responseType, uiManager == null ? 0 : uiManager.getThemeId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType.name());
        dest.writeString(responseType.name());
        dest.writeInt(themeId);
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel source) {
            return new AccountKitConfiguration(LoginType.valueOf(source.readString()),
                    AccountKitActivity.ResponseType.valueOf(source.readString()), source.readInt());
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };
}
