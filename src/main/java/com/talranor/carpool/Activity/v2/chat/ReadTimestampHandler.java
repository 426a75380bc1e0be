/*
 * Reloads the activity's message list, passing false, when the bundle's readTimestamp is non-zero.
 * A missing key reads as 0 and does nothing.
 */
package com.talranor.carpool.Activity.v2.chat;

import android.content.Context;
import android.os.Bundle;

public class ReadTimestampHandler implements ChatDetailHandler {
    @Override
    public void handle(ChatDetailActivity activity, Context context, Bundle bundle) {
        try{
        if(bundle.getDouble("readTimestamp") != 0)
            activity.loadMessageList(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
