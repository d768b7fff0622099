/*
 * Base for DAOs over the helper from DbOpenHelper.getInstance; subclasses implement insert,
 * update, delete and key lookup for record type T.
 */
package com.bilibili.upos.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbDao<T> {
    public static final String TAG = "BaseDbDao";
    private final SQLiteOpenHelper dbHelper;

    protected BaseDbDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * getWritableDatabase may create or upgrade the database during this call.
     */
    public SQLiteDatabase openDB() {
        return dbHelper.getWritableDatabase();
    }

    public abstract long insert(T record);
    public abstract boolean update(T record);
    public abstract boolean delete(T record);
    public abstract T query(String key);
}
