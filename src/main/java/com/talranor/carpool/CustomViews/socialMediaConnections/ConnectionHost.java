/*
 * Host callbacks: a retry hook and a Facebook CallbackManager.
 */
package com.talranor.carpool.CustomViews.socialMediaConnections;

import com.facebook.CallbackManager;

public interface ConnectionHost {
    void onRetry();
    CallbackManager getCallbackManager();
}
