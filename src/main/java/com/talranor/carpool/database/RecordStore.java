/*
 * Serves local SQLite reads and writes through the same RemoteApi interface used for network
 * calls, so a database store can stand where a remote one would. Each request method stores the
 * caller's callback in a field and then starts an AsyncTask, which copies that callback when it is
 * constructed. The task does the database work off the main thread and reports back in
 * onPostExecute. The record class given to the constructor is created by reflection to supply the
 * table name, turn JSON into column values and read rows back from a cursor.
 */
package com.talranor.carpool.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talranor.carpool.Activity.PmrApplication;
import com.talranor.carpool.database.ChatDatabase.DatabaseHelper;
import com.talranor.carpool.match.DbRecord;
import com.talranor.carpool.match.EmptyModel;
import com.talranor.carpool.match.JsonModel;
import com.talranor.carpool.match.TripInfo;
import com.talranor.carpool.network.ListCallback;
import com.talranor.carpool.network.RemoteApi;
import com.talranor.carpool.network.ResponseCallback;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordStore<T extends DbRecord> implements RemoteApi
{

    /**
     * Static, so every store shares one reference; each constructor reassigns it, but getInstance
     * hands back the same singleton each time.
     */
    private static ChatDatabase database;
    Context context = PmrApplication.getAppContext();
    ResponseCallback listener;
    ListCallback resultCallback;
    Class<T> modelClass;

    public RecordStore(Class<T> dbRecordClass) {

        database =
                ChatDatabase.getInstance(PmrApplication.getAppContext());
        this.modelClass = dbRecordClass;
    }

    @Override
    public void sendRequest(boolean showDialog, JSONObject params, ResponseCallback callback) {

        try {

            // Must be set before the task is created, because the task's callback field copies
            // listener during construction; a later request that replaces listener does not affect
            // a task already built.
            listener = callback;
            new InsertTask(database.helper,params).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendRequestWithParams(boolean showDialog, JSONObject params, JSONObject json, ResponseCallback callback) {

        try {

            listener = callback;
            new UpsertTask(database.helper,params,json).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendRequestWithListCallback(boolean showDialog, JSONObject params, ListCallback callback) {

        try {

            resultCallback = callback;
            new QueryTask(database.helper,params).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItem(JSONObject error, JsonModel item) {

    }

    @Override
    public void onList(JSONObject error, ArrayList list) {

    }

    /**
     * Inserts one row built from the JSON and reports the new row id through result.count, or -1
     * with the exception message in result.label.
     */
    public class InsertTask extends AsyncTask<Void, Void, Void> {

        DatabaseHelper helper;
        SQLiteDatabase db;
        JSONObject json;
        long rowId;
        EmptyModel result = new EmptyModel();
        ResponseCallback callback = listener;

        /* Constructor. */
        public InsertTask(final DatabaseHelper helper, JSONObject params) {
            this.helper = helper;
            this.json = params;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                db = helper.getWritableDatabase();
                // The record class needs a public no-argument constructor; this instance is only a
                // template that gives the table name and converts the JSON.
                T entity = modelClass.newInstance();

                db.beginTransaction();

                ContentValues values = entity.toContentValues(json);
                String table = entity.getTableName();
                // insert returns -1 instead of throwing when SQLite refuses the row, for example a
                // duplicate primary key or a missing NOT NULL column, so count can be -1 with no
                // label set.
                rowId = db.insert(table, null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
                result.count = (int) rowId;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("insert",String.valueOf(ex.getLocalizedMessage()));
                Crashlytics.logException(ex);
                result.count = -1;
                result.label = ex.getMessage();
                db.endTransaction();
            } finally {
                db.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The error argument is always null here; failure shows only in the count and label.
            callback.onResult(null,this.result);
        }
    }

    public class QueryTask extends AsyncTask<Void, Void, Void> {

        DatabaseHelper helper;
        SQLiteDatabase db;
        JSONObject request;
        TripInfo selection;
        ArrayList<T> rows;
        JSONObject response = new JSONObject();
        ListCallback callback = resultCallback;
        QueryBuilder queryBuilder = new QueryBuilder<T>();



        public QueryTask(final DatabaseHelper helper, JSONObject json) {
            this.helper = helper;
            request = json;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                db = helper.getReadableDatabase();
                T record = modelClass.newInstance();
                // The result carries the SQL text in label and its bind arguments in tags; an
                // empty label means no query runs and the callback receives an empty list.
                selection = queryBuilder.buildQuery(record, request);
                rows = new ArrayList<T>();
                if(!selection.label.isEmpty()) {
                    Cursor cursor =
                            db.rawQuery(selection.label, selection.tags);
                    cursor.moveToFirst();
                    // Walks exactly getCount rows from the first, creating a fresh record for each
                    // and letting it read its own columns at the current cursor position.
                    for(int x = 0;x < cursor.getCount();x++) {
                        T row = modelClass.newInstance();
                        row.fromCursor(cursor);
                        rows.add(row);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }

            } catch (Exception ex) {

                // We got an exception, lets return what went wrong
                ex.printStackTrace();
                Crashlytics.logException(ex);
                try {
                    // The caller learns of errors only through the "Error" key; rows then holds
                    // whatever was added before the failure, or null if the failure came before
                    // the list was created.
                    response.put("Error", ex.getMessage());
                } catch(JSONException error) {
                    error.printStackTrace();
                }
            } finally {
                if(db != null) {
                    db.close();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            callback.onList(response,rows);
        }
    }

    /**
     * Chooses between insert-or-replace and a conditional update based on what buildQuery produced
     * from the where JSON.
     */
    public class UpsertTask extends AsyncTask<Void, Void, Void> {

        DatabaseHelper helper;
        SQLiteDatabase db;
        JSONObject json;
        JSONObject data;
        long rowId;
        EmptyModel result = new EmptyModel();
        QueryBuilder queryBuilder = new QueryBuilder<T>();
        TripInfo criteria;
        ContentValues values;
        ResponseCallback callback = listener;


        /* Constructor. */
        public UpsertTask(final DatabaseHelper helper, JSONObject params, JSONObject where) {
            this.helper = helper;
            this.json = params;
            this.data = where;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                db = helper.getWritableDatabase();
                T entity = modelClass.newInstance();
                criteria = queryBuilder.
                        buildQuery(entity, data);
                String table = entity.getTableName();
                values = entity.toContentValues(json);

                // With no SQL and no where clause the write is unconditional; CONFLICT_REPLACE
                // removes any row with the same primary key and inserts the new one, so the JSON
                // must carry every NOT NULL column.
                if(criteria.label.isEmpty() && criteria.description.isEmpty()) {
                    rowId = db.insertWithOnConflict(table, null,
                            values, SQLiteDatabase.CONFLICT_REPLACE);
                } else if(criteria.tags.length > 0 &&
                        !criteria.description.isEmpty()
                        && criteria.label.isEmpty()) {
                    // Reached only with a non-empty where clause in description, at least one bind
                    // argument in tags and no raw SQL; the result is the number of rows changed,
                    // for example 1 when one row matched.
                    rowId = db.update(entity.getTableName(), values,
                        criteria.description, criteria.tags);
                }

                // If neither branch ran, nothing is written and rowId keeps its default 0, so
                // count is 0.
                result.count = (int) rowId;
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
                result.label = ex.getMessage();
            } finally {
                db.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            callback.onResult(null,this.result);
        }
    }

}
