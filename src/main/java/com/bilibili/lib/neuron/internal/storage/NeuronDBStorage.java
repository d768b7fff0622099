/*
 * Provides static SQLite helpers over the two tables that NeuronSQLiteOpenHelper creates, each
 * acting on a database the caller opens. Events come back as (sn, policy, data) triples ordered by
 * _sn, where the policy is the _force_report column. The running sn is kept as text in the
 * neuron_common row whose _key is sn.
 */
package com.bilibili.lib.neuron.internal.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/** Row access to the tables of NeuronSQLiteOpenHelper. */
public final class NeuronDBStorage {
    private static final String TABLE = "neuron_report_data";

    private NeuronDBStorage() {
    }

    /** Up to limit events of any policy, oldest sn first: (sn, policy, data). */
    public static List<Triple<Long, Integer, byte[]>> queryData(SQLiteDatabase db, int limit) {
        return query(db, null, null, limit);
    }

    /**
     * Runs the select with _sn as ORDER BY and limit as LIMIT, and copies every row into the list
     * before the cursor closes, so callers may delete rows while looping over the result.
     */
    public static List<Triple<Long, Integer, byte[]>> query(SQLiteDatabase db, String selection, String[] args, int limit) {
        List<Triple<Long, Integer, byte[]>> out = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"_sn", "_force_report", "_data"}, selection, args,
                null, null, "_sn", String.valueOf(limit))) {
            while (c.moveToNext()) {
                out.add(new Triple<>(c.getLong(0), c.getInt(1), c.getBlob(2)));
            }
        }
        return out;
    }

    public static long querySn(SQLiteDatabase db) {
        try (Cursor c = db.query("neuron_common", new String[]{"_value"}, "_key=?", new String[]{"sn"},
                null, null, null)) {
            // With no sn row yet, this returns 0; the text read back is what setSn wrote with
            // String.valueOf.
            return c.moveToFirst() ? Long.parseLong(c.getString(0)) : 0L;
        }
    }

    public static void setSn(SQLiteDatabase db, long sn) {
        ContentValues values = new ContentValues();
        values.put("_key", "sn");
        values.put("_value", String.valueOf(sn));
        // _key is UNIQUE, so REPLACE overwrites the old row and a single sn row remains.
        db.insertWithOnConflict("neuron_common", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void insertEvent(SQLiteDatabase db, long sn, int policy, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("_sn", sn);
        values.put("_force_report", policy);
        values.put("_data", data);
        // _sn is UNIQUE ON CONFLICT REPLACE, so inserting an sn that is already stored replaces
        // that row instead of failing.
        db.insert(TABLE, null, values);
    }

    public static void deleteEvent(SQLiteDatabase db, long sn) {
        db.delete(TABLE, "_sn=?", new String[]{String.valueOf(sn)});
    }
}
