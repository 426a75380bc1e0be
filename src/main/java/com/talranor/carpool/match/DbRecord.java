/*
 * Contract for types kept as database rows: build ContentValues from JSON, fill the object from a
 * Cursor, and name its table.
 */
package com.talranor.carpool.match;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public interface DbRecord {
    ContentValues toContentValues(JSONObject json);
    void fromCursor(Cursor cursor);
    String getTableName();
}
