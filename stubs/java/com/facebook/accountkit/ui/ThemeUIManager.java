/* Stand-in for Account Kit's ThemeUIManager: the login screen takes the given theme. */
package com.facebook.accountkit.ui;

public class ThemeUIManager implements UIManager {
    private final int themeId;

    public ThemeUIManager(int themeId) {
        this.themeId = themeId;
    }

    @Override
    public int getThemeId() {
        return themeId;
    }
}
