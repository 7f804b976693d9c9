/*
 * An ORMLite open helper that passes each create and upgrade first to the single main callback,
 * then to every watcher and listener in the order they were added. Watchers and listeners share
 * one list and are handled exactly alike. The loops walk the list as it stands when onCreate or
 * onUpgrade runs, so callbacks added later are not replayed.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's ORMLite database. Its tables come from the main callback and from the watchers and
 * listeners the modules add, each asked in turn when the database is created or upgraded.
 */
public class Database extends OrmLiteSqliteOpenHelper {

    private DatabaseCallback mCallback;

    /**
     * Copy-on-write lets callbacks be added from another thread while onCreate or onUpgrade is
     * iterating, without a ConcurrentModificationException; the running loop keeps the list it
     * started with.
     */
    private final List<DatabaseCallback> mCallbacks = new CopyOnWriteArrayList<DatabaseCallback>();

    public Database(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    public void setDatabaseCallback(DatabaseCallback callback) {
        mCallback = callback;
    }

    public void addWatcher(DatabaseWatcher watcher) {
        add(watcher);
    }

    public void addListener(DatabaseListener listener) {
        add(listener);
    }

    private void add(DatabaseCallback callback) {
        // Null is ignored, and a callback already in the list (by equals) is not added again, so
        // its tables are not created twice.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The main callback always runs before the added ones, and a missing main callback is
        // simply skipped.
        if (mCallback != null) {
            mCallback.onCreate(database, connectionSource);
        }
        for (DatabaseCallback callback : mCallbacks) {
            callback.onCreate(database, connectionSource);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (mCallback != null) {
            mCallback.onUpgrade(database, connectionSource, oldVersion, newVersion);
        }
        for (DatabaseCallback callback : mCallbacks) {
            callback.onUpgrade(database, connectionSource, oldVersion, newVersion);
        }
    }
}
