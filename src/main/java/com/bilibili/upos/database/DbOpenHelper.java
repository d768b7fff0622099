/*
 * One process-wide SQLite helper on upos_upload.db, schema version 1, holding the single
 * upload_task table keyed by task id.
 */
package com.bilibili.upos.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The UpOS database: upload_task keeps each unfinished upload as the JSON of its UploadTaskInfo. */
public final class DbOpenHelper extends SQLiteOpenHelper {
    private static volatile DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, "upos_upload.db", null, 1);
    }

    /**
     * Double-checked on the volatile field; only the application context is kept, so no activity
     * is held.
     */
    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbOpenHelper.class) {
                if (instance == null) {
                    instance = new DbOpenHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS upload_task(id TEXT PRIMARY KEY, file_path TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the IF NOT EXISTS create, so an existing upload_task table and its rows stay as
        // they are.
        onCreate(db);
    }
}
