/* Stand-in for Account Kit's UIManager: how the login screen looks. */
package com.facebook.accountkit.ui;

public interface UIManager {
    /** The theme the login screen takes. */
    int getThemeId();
}
