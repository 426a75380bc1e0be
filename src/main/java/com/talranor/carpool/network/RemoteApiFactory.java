package com.talranor.carpool.network;

import com.talranor.carpool.database.RecordStore;
import com.talranor.carpool.match.DbRecord;

/**
 * Makes the store behind a model class: its rows in the local chat database.
 */
public class RemoteApiFactory {

    public static <T extends DbRecord> RemoteApi createFor(Class<T> modelClass) {
        return new RecordStore<T>(modelClass);
    }
}
