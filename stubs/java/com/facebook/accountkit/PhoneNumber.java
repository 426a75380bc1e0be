/* Stand-in for Account Kit's PhoneNumber: the number as it was typed into the stand-in login screen. */
package com.facebook.accountkit;

public class PhoneNumber {
    private final String number;

    public PhoneNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return number;
    }
}
