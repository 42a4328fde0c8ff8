/*
 * Builds the SQLite helper behind AppDataBase with a single-table schema, tells Room which table
 * to watch for changes, and hands out a lazily created AppInfoDao. Room calls createOpenHelper and
 * createInvalidationTracker while it sets the database up, and the delegate's callbacks run when
 * the file is opened or created. clearAllTables empties the table inside one transaction and must
 * be called off the main thread.
 */
package com.brarivik.swiferdount.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The class Room's annotation processor would generate for AppDataBase (room-runtime 2.2.5);
 * Room.databaseBuilder loads it by this name. No RoomDatabase.Callback is ever added, so none is
 * called here.
 */
public final class AppDataBase_Impl extends AppDataBase {
    /** Schema identity stored by Room: the MD5 of the table's CREATE statement. */
    private static final String IDENTITY_HASH = "4c69a9688bad4e97816697410705566a";

    /**
     * Volatile so the unlocked first check in appInfoDao sees a fully built DAO once another
     * thread has published it.
     */
    private volatile AppInfoDao appInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. The identity hash is passed as both the current
        // and the legacy identity, and Room checks it against the one stored in the file on open.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, and the two text
                // columns accept NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `at_app_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appName` TEXT, `packageName` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when Room has to rebuild the schema. Dropping the only table removes all
                // stored rows.
                db.execSQL("DROP TABLE IF EXISTS `at_app_info`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the opened database for RoomDatabase's own use, then starts invalidation
                // tracking on that same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(callback)
                        .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only at_app_info is tracked, so observers are told of changes to that table alone.
        return new InvalidationTracker(this, "at_app_info");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, unless main-thread queries were allowed when the database was
        // built, because the delete does disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // endTransaction in the finally block rolls the delete back if
            // setTransactionSuccessful was not reached, for example when the DELETE throws.
            super.beginTransaction();
            db.execSQL("DELETE FROM `at_app_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public AppInfoDao appInfoDao() {
        // Double-checked locking. The second check inside the lock stops two racing threads from
        // each building a DAO, and the first check keeps later calls lock-free.
        if (appInfoDao == null) {
            synchronized (this) {
                if (appInfoDao == null) {
                    appInfoDao = new AppInfoDaoImpl(this);
                }
            }
        }
        return appInfoDao;
    }
}
