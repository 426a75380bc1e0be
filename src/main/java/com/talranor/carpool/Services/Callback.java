package com.talranor.carpool.Services;

/**
 * A push handler (Services/gcm): it does its work when the dispatcher has chosen it.
 */
public interface Callback {

    void handle();
}
