/*
 * Opens the neuron database on either the single-table version 4 schema or the version 3 schema,
 * and moves stored events between them when the version changes. The constructor flag picks the
 * schema version and what onCreate builds; Android's open helper then calls onUpgrade for 3 to 4
 * or onDowngrade for 4 to 3. Each direction copies rows, carries the event sequence number across,
 * and drops the tables it leaves behind.
 */
package com.bilibili.lib.neuron.internal2.migration

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.bilibili.lib.neuron.internal.storage.NeuronDBStorage
import com.bilibili.lib.neuron.internal.storage.NeuronSQLiteOpenHelper
import com.bilibili.lib.neuron.internal.storage.NeuronStorageParser
import com.bilibili.lib.neuron.internal2.processor.EventProcessor

class MigrationSqliteOpenHelper(context: Context, private val useNewTable: Boolean) :
    NeuronSQLiteOpenHelper(context, if (useNewTable) NEW_VERSION else 3) {

    companion object {

        /**
         * Builds the version 4 helper only while INSTANCE is null; the second check inside the
         * lock stops two threads from both creating one.
         */
        fun getNewInstance(context: Context): NeuronSQLiteOpenHelper {
            if (INSTANCE == null) {
                synchronized(NeuronSQLiteOpenHelper::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = MigrationSqliteOpenHelper(context, true)
                    }
                }
            }
            return INSTANCE
        }

        const val NEW_VERSION = 4

        const val NEW_TABLE = "neuron_report_data2"

        const val COLUMN_POLICY = "policy"
        const val COLUMN_DATA = "data"
        const val COLUMN_ID = "_id"

        const val SQL_NEW_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS ${NEW_TABLE}($COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COLUMN_POLICY INTEGER DEFAULT 0, $COLUMN_DATA BLOB);"

        const val SQL_DROP_NEW_TABLE = "DROP TABLE IF EXISTS $NEW_TABLE"
    }

    override fun onCreate(db: SQLiteDatabase) {
        if (useNewTable) {
            db.execSQL(SQL_NEW_CREATE_TABLE)
        } else {
            super.onCreate(db)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion == 3 && newVersion == 4) {
            db.execSQL(SQL_NEW_CREATE_TABLE)
            // Each returned triple is id, policy and data; keeping the id means new rows continue
            // the old numbering.
            val query = NeuronDBStorage.queryData(db, 120)
            if (query.isNotEmpty()) {
                query.forEach {
                    ContentValues().apply {
                        put(COLUMN_ID, it.first)
                        put(COLUMN_POLICY, it.second)
                        put(COLUMN_DATA, it.third)
                    }.also { values ->
                        db.insert(NEW_TABLE, null, values)
                    }
                }
            } else {
                val sn = NeuronDBStorage.querySn(db)
                if (sn > 0L) {
                    // 从3降级到旧版本时，他原表为空，但sn记录为 lastSn + 1
                    // 新升级时，会将sn的值从新表接续上，所以这里插入一条表，让他们对上
                    ContentValues().apply {
                        put(COLUMN_ID, sn - 1L) // 这里即为 lastSn
                        put(COLUMN_DATA, byteArrayOf(0))
                    }.also { values ->
                        db.insert(NEW_TABLE, null, values)
                    }
                    // Deleting the row still leaves SQLite's AUTOINCREMENT counter at sn - 1, so
                    // with sn 50 the next insert gets id 50.
                    db.delete(NEW_TABLE, null, null)
                }
            }
            // The old tables are dropped only after their rows have been copied.
            db.execSQL("DROP TABLE IF EXISTS neuron_common")
            db.execSQL("DROP TABLE IF EXISTS neuron_report_data")
        } else {
            super.onUpgrade(db, oldVersion, newVersion)
        }
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Recreates the version 3 tables if they are absent, before copying rows back into them.
        if (newVersion == 3 && oldVersion == 4) {
            db.execSQL("CREATE TABLE IF NOT EXISTS neuron_common(_id INTEGER PRIMARY KEY AUTOINCREMENT, _key VARCHAR UNIQUE, _value VARCHAR );")
            db.execSQL("CREATE TABLE IF NOT EXISTS neuron_report_data(_id INTEGER PRIMARY KEY AUTOINCREMENT, _force_report INTEGER DEFAULT 0, _sn INTEGER UNIQUE ON CONFLICT REPLACE, _data BLOB, _logid VARCHAR, _eventid VARCHAR, _category SMALLINT, _ctime BIGINT, _mid INTEGER );")
            val list =
                EventProcessor.DBProcessor.queryAll(db, 0, 120)
            if (list.isNotEmpty()) {
                list.forEach {
                    val parse = NeuronStorageParser.toByteArray(it)
                    NeuronDBStorage.insertEvent(db, it.sn, it.mPolicy, parse)
                }
                // The sequence number resumes one past the last copied item, so a last sn of 70
                // stores 71.
                NeuronDBStorage.setSn(db, list.last().sn + 1)
            } else {
                // With nothing to copy, this insert takes the next AUTOINCREMENT id, which becomes
                // the stored sn; if 49 was the last id issued, sn becomes 50.
                val id = db.insert(
                    NEW_TABLE,
                    null,
                    ContentValues().apply { put(COLUMN_DATA, byteArrayOf(0)) }
                )
                if (id > 0L) {
                    NeuronDBStorage.setSn(db, id)
                }
            }
            // The version 4 table is dropped only once its rows and sequence have been carried
            // back.
            db.execSQL(SQL_DROP_NEW_TABLE)
        } else {
            super.onDowngrade(db, oldVersion, newVersion)
        }
    }

}
