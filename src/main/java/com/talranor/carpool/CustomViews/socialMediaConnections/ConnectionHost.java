package com.talranor.carpool.CustomViews.socialMediaConnections;

import com.facebook.f;

public interface ConnectionHost {
    void onRetry();
    f getCallbackManager();
}
