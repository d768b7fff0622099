/*
 * Opens neuron.db as one shared helper and creates its two tables, neuron_common and
 * neuron_report_data. Opening a file that has a lower version than VERSION runs onUpgrade, which
 * only reruns the table creation.
 */
package com.bilibili.lib.neuron.internal.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The event database: neuron_common (key-value, the next sn) and neuron_report_data (one row an event).
 */
public class NeuronSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final int VERSION = 3;
    public static volatile NeuronSQLiteOpenHelper INSTANCE;

    public NeuronSQLiteOpenHelper(Context context, int version) {
        super(context, "neuron.db", null, version);
    }

    /**
     * Double-checked locking on the volatile INSTANCE builds a single helper; only the first
     * call's context is used, and later calls ignore theirs.
     */
    public static NeuronSQLiteOpenHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (NeuronSQLiteOpenHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NeuronSQLiteOpenHelper(context, VERSION);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS neuron_common(_id INTEGER PRIMARY KEY AUTOINCREMENT, _key VARCHAR UNIQUE, _value VARCHAR );");
        db.execSQL("CREATE TABLE IF NOT EXISTS neuron_report_data(_id INTEGER PRIMARY KEY AUTOINCREMENT, _force_report INTEGER DEFAULT 0, _sn INTEGER UNIQUE ON CONFLICT REPLACE, _data BLOB, _logid VARCHAR, _eventid VARCHAR, _category SMALLINT, _ctime BIGINT, _mid INTEGER );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement uses IF NOT EXISTS, so existing tables and their rows stay unchanged and
        // only missing tables get created.
        onCreate(db);
    }
}
