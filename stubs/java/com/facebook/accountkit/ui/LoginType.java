/* Stand-in for Account Kit's LoginType: what the login verifies (the stand-in screen asks for a phone number). */
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
