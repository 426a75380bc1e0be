/*
 * Defines the SQLite schema for two tables, one holding individual chat messages and one holding
 * per-contact chat list rows. It also keeps one process-wide instance that owns the helper opening
 * the database. Callers get that instance through getInstance and reach the database through its
 * helper field, while the column name constants are shared with code that builds ContentValues and
 * queries.
 */
package com.talranor.carpool.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatDatabase {

    public static String COL_LOCAL_ID = "local_id";
    public static String COL_FROM_USER_ID = "from_user_id";
    public static String COL_TO_USER_ID = "to_user_id";
    public static String COL_FROM_USER_NAME = "from_user_name";
    public static String COL_MESSAGE = "message";
    public static String COL_TIMESTAMP = "timestamp";
    public static String COL_READ_TIMESTAMP = "read_timestamp";
    public static String COL_DELIVERED_TIMESTAMP = "delivered_timestamp";
    public static String COL_INCOMING = "incoming";
    public static String COL_MY_ID = "my_id";
    public static String COL_BUDDY_ID = "buddy_id";
    public static String COL_CHAT_STATUS = "chat_status";

    public static String COL_CHAT_LIST_LOCAL_ID = "chat_list_local_id";
    public static String COL_USER_ID = "user_id";
    public static String COL_USERNAME = "username";
    public static String COL_IMAGE = "image";
    public static String COL_LAST_MESSAGE = "last_message";
    public static String COL_UNREAD_COUNT = "unread_count";
    public static String COL_LAST_MESSAGE_TIMESTAMP = "last_message_timestamp";
    public static String COL_LOGIN_USER_ID = "login_user_id";

    public static String TABLE_CHATS = "chats";

    public static String TABLE_USERS = "users";

    /**
     * Every column except the primary key is NOT NULL, so an insert must supply the sender,
     * recipient, names, flags, status and all three timestamps, or SQLite rejects the row.
     */
    private static String CREATE_CHATS_TABLE =
            "CREATE TABLE " + TABLE_CHATS + " (" +
                    COL_LOCAL_ID + " TEXT PRIMARY KEY," +
                    COL_FROM_USER_ID + " TEXT NOT NULL," +
                    COL_TO_USER_ID + " TEXT NOT NULL," +
                    COL_FROM_USER_NAME + " TEXT NOT NULL," +
                    COL_MESSAGE + " TEXT NOT NULL," +
                    COL_INCOMING + " INTEGER NOT NULL," +
                    COL_BUDDY_ID + " TEXT NOT NULL," +
                    COL_MY_ID + " TEXT NOT NULL," +
                    COL_CHAT_STATUS + " INTEGER NOT NULL," +
                    COL_READ_TIMESTAMP + " REAL NOT NULL," +
                    COL_DELIVERED_TIMESTAMP + " REAL NOT NULL," +

                    COL_TIMESTAMP + " REAL NOT NULL)";

    /**
     * Keyed by chat_list_local_id; the other seven columns are NOT NULL, including image and last
     * message, so a row without such a value has to carry an empty string instead of null.
     */
    private static String CREATE_USERS_TABLE =
            "CREATE TABLE " + TABLE_USERS + " (" +
                    COL_CHAT_LIST_LOCAL_ID + " TEXT PRIMARY KEY," +
                    COL_USER_ID + " TEXT NOT NULL," +
                    COL_USERNAME + " TEXT NOT NULL," +
                    COL_IMAGE + " TEXT NOT NULL," +
                    COL_LAST_MESSAGE + " TEXT NOT NULL," +
                    COL_LOGIN_USER_ID + " TEXT NOT NULL," +
                    COL_LAST_MESSAGE_TIMESTAMP + " REAL NOT NULL," +
                    COL_UNREAD_COUNT + " INTEGER NOT NULL)";

    private final static String DROP_CHATS_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_CHATS;

    private final static String DROP_USERS_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_USERS;

    private static ChatDatabase instance = null;

    Context context;

    DatabaseHelper helper;

    /**
     * Only the first call creates the instance, so the context passed then is the one kept for the
     * rest of the process and contexts given in later calls are ignored.
     */
    public static ChatDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDatabase(context);
        }
        return instance;
    }

    private ChatDatabase(Context context) {
        this.context = context;
        helper = new DatabaseHelper(context);
    }

    /**
     * An inner class, so it can read the enclosing class's private schema strings; the database
     * name and version 1 fixed in its constructor decide when onCreate or onUpgrade runs.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "pmr", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_CHATS_TABLE);
            db.execSQL(CREATE_USERS_TABLE);
        }

        /**
         * Any version change drops both tables and rebuilds them empty, so all stored messages and
         * chat list rows are lost rather than migrated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(DROP_CHATS_TABLE);
            db.execSQL(DROP_USERS_TABLE);
            onCreate(db);
        }
    }
}
