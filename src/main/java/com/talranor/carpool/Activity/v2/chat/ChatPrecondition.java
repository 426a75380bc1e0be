/*
 * Called by ChatUnblocker once the unblock is saved locally.
 */
package com.talranor.carpool.Activity.v2.chat;

public interface ChatPrecondition {
    boolean onUnblocked();
}
