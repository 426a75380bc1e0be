package com.talranor.carpool.network2;

import android.content.Context;

import com.talranor.carpool.match.LabelValue;

import java.util.ArrayList;

import org.json.JSONObject;

public interface WebService {
    /**
     * performs http post to the specified url with jsonobject,headers
     * @param urlstring  to post to
     * @param jsonObject to post
     * @param headers  key-value pair
     * @param context of the callee
     * @return the string that is returned from the server
     */
    String post(String urlstring, JSONObject jsonObject, ArrayList<LabelValue> headers, Context context);

    /**
     * performs http get to the specified url with headers
     * @param urlString  to get from
     * @param headers key-value pair
     * @param context of the callee
     * @return the string that is returned from the server
     */
    String get(String urlString, ArrayList<LabelValue> headers, Context context);

    /**
     * performs http put to the specified url with jsonobject,headers
     * @param urlstring  to put to
     * @param jsonObject to put
     * @param headers key-value pair
     * @param context of the callee
     * @return the string that is returned from the server
     */
    String put(String urlstring, JSONObject jsonObject, ArrayList<LabelValue> headers, Context context);

    /**
     * performs http delete to the specified url with headers
     * @param urlstring  to delete from
     * @param headers key-value pair
     * @param context of the callee
     * @return the string that is returned from the server
     */
    String delete(String urlstring, ArrayList<LabelValue> headers, Context context);
}
