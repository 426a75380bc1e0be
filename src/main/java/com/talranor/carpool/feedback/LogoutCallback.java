package com.talranor.carpool.feedback;

/**
 * Interface for callback objects
 */

public interface LogoutCallback {
    void onComplete();
}
