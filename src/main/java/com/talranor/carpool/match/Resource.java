/*
 * Describes a resource by type, url, id and document id. These are read from JSON either by the
 * JSON constructor or by fromJson, and both go through readFrom. toJson writes the same four keys
 * but lower-cases the type on the way out.
 */
package com.talranor.carpool.match;

import java.io.Serializable;

import org.json.JSONObject;

public class Resource implements JsonModel, Serializable {

    public String
            type = "",
            url = "",
            id = "",
            docId = "";

    public static String
            typeKey = "type",
            urlKey = "url",
            idKey = "id",
            docIdKey = "_id";

    public Resource() {
    }

    /**
     * A null object throws on the first read, so every field stays at its empty default and the
     * exception is only printed.
     */
    public Resource(JSONObject job) {
        try {
            readFrom(job);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readFrom(JSONObject job){
        url = job.optString(urlKey);
        type = job.optString(typeKey);
        id = job.optString(idKey);
        docId = job.optString(docIdKey);
    }

    /**
     * Uses the default locale. Because toJson sends this form, the written type is lower-case
     * while the field keeps the case it was read with.
     */
    public String getLowerCaseType() {
        return type.toLowerCase();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(urlKey, url);
            json.put(typeKey, getLowerCaseType());
            json.put(idKey, id);
            json.put(docIdKey, docId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Unlike the JSON constructor, this does not catch exceptions, so a null jobj throws to the
     * caller.
     */
    @Override
    public JsonModel fromJson(JSONObject jobj) {
        readFrom(jobj);
        return this;
    }
}
