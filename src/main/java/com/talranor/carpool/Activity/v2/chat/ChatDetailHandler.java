/*
 * Operation applied to a ChatDetailActivity with a context and an event bundle.
 */
package com.talranor.carpool.Activity.v2.chat;

import android.content.Context;
import android.os.Bundle;

public interface ChatDetailHandler {

    void handle(ChatDetailActivity activity, Context context, Bundle bundle);

}
