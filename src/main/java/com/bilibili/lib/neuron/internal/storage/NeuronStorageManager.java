/*
 * Stores events in neuron.db. Each NeuronEvent is encoded by NeuronStorageParser and written
 * through NeuronDBStorage under its sn, with its policy in _force_report. retrieve decodes rows
 * back into events. update deletes sent rows or rewrites unsent ones with a higher retry count.
 */
package com.bilibili.lib.neuron.internal.storage;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/** INeuronStorage over the SQLite tables, events kept as InfoRawProto records. */
public class NeuronStorageManager implements INeuronStorage {
    private static final String TAG = "neuron.storage";
    /**
     * The helper is built with the context from NeuronRuntimeHelper, so setDelegate must have run
     * before the first instance is created.
     */
    private final NeuronSQLiteOpenHelper helper =
            NeuronSQLiteOpenHelper.getInstance(NeuronRuntimeHelper.getInstance().getContext());

    @Override
    public void save(@NonNull List<NeuronEvent> events) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The whole batch is one transaction: if any encode or insert throws, endTransaction rolls
        // back every row of it.
        db.beginTransaction();
        try {
            for (NeuronEvent event : events) {
                NeuronDBStorage.insertEvent(db, event.getSn(), event.mPolicy, NeuronStorageParser.toByteArray(event));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @NonNull
    @Override
    public List<NeuronEvent> retrieve(int policy, int limit) {
        List<NeuronEvent> events = new ArrayList<>();
        for (Triple<Long, Integer, byte[]> row : NeuronDBStorage.query(helper.getWritableDatabase(),
                "_force_report=?", new String[]{String.valueOf(policy)}, limit)) {
            try {
                // A row that fails to decode is logged and deleted so later batches don't meet it
                // again; the rest of the batch is still returned.
                events.add(NeuronStorageParser.parseFromByteArray(row.getThird()));
            } catch (Exception e) {
                NeuronLog.e(TAG, "drop unreadable event sn=" + row.getFirst(), e);
                NeuronDBStorage.deleteEvent(helper.getWritableDatabase(), row.getFirst());
            }
        }
        return events;
    }

    @Override
    public void update(@NonNull List<NeuronEvent> events, boolean succeed) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (NeuronEvent event : events) {
            if (succeed) {
                NeuronDBStorage.deleteEvent(db, event.getSn());
            } else {
                event.setRetry(event.getRetry() + 1);
                // The sn is unchanged, so the UNIQUE ON CONFLICT REPLACE column swaps the stored
                // row for one that carries the new retry count.
                NeuronDBStorage.insertEvent(db, event.getSn(), event.mPolicy, NeuronStorageParser.toByteArray(event));
            }
        }
    }

    @Override
    public long retriveSn() {
        return NeuronDBStorage.querySn(helper.getWritableDatabase());
    }

    @Override
    public void saveSn(long sn) {
        NeuronDBStorage.setSn(helper.getWritableDatabase(), sn);
    }
}
