/*
 * A hand-written Room implementation of LaserDatabase. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates the task table and Room's master table stamped with IDENTITY. The
 * invalidation tracker watches that single table, and taskDao lazily hands out one TaskDaoImpl per
 * database. Schema validation always reports success, so the identity string is the only check
 * made on an existing file.
 */
package com.common.bili.laser.internal.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

import app.task.TaskDao;
import app.task.TaskDaoImpl;

/**
 * What Room's annotation processor makes for LaserDatabase (this build runs none): the `task`
 * table of TaskEntity and its DAO, TaskDaoImpl.
 */
public final class LaserDatabase_Impl extends LaserDatabase {
    /**
     * This string is written into room_master_table on creation and passed to RoomOpenHelper as
     * both the identity hash and the legacy hash, so an opened file's stored hash is compared with
     * it.
     */
    private static final String IDENTITY = "laser-task-3";
    private volatile TaskDao taskDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(3) is the version the SQLite callback opens at, the same as the @Database
        // version. A file at an older version goes through the migrations registered in
        // LaserDatabase.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // task_id is the non-null primary key, so no two rows share an id. mid,
                // laser_type, task_source and task_flag are INTEGER NOT NULL, and every other TEXT
                // column may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`task_id` TEXT NOT NULL, `task_uuid` TEXT, `mid` INTEGER NOT NULL, `buvid` TEXT, `access_key` TEXT, `date` TEXT, `attaches` TEXT, `laser_type` INTEGER NOT NULL, `file_path` TEXT, `task_source` INTEGER NOT NULL, `task_from` TEXT, `task_type` TEXT, `task_flag` INTEGER NOT NULL, `process_name` TEXT, PRIMARY KEY(`task_id`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `task`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // RoomDatabase reads the open handle from mDatabase, and the invalidation tracker
                // must be started on it before observers see table changes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @NonNull
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY, IDENTITY);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The shadow-table and view maps are empty: only the task table is tracked, and there are
        // no views.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "task");
    }

    @Override
    public void clearAllTables() {
        // This throws on the main thread because the builder never allowed main-thread queries.
        // The delete runs in a transaction, so a failure leaves the rows in place.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `task`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public TaskDao taskDao() {
        // The check is double-checked on the volatile field, so concurrent callers share a single
        // TaskDaoImpl.
        if (taskDao == null) {
            synchronized (this) {
                if (taskDao == null) {
                    taskDao = new TaskDaoImpl(this);
                }
            }
        }
        return taskDao;
    }
}
