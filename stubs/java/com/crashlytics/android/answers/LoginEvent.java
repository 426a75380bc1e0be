/* Stand-in for Answers' LoginEvent (not served here): the login method and whether it succeeded, see Answers. */
package com.crashlytics.android.answers;

public class LoginEvent {
    private String method;
    private boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "login " + method + " success=" + success;
    }
}
