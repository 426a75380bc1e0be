/* Stand-in for Answers' InviteEvent (not served here): the invite method, see Answers. */
package com.crashlytics.android.answers;

public class InviteEvent {
    private String method;

    public InviteEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    @Override
    public String toString() {
        return "invite " + method;
    }
}
