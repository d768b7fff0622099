/*
 * A process-wide DAO over the upload_task table, where each row holds a task's id, its file path
 * and its toJson text. Writes serialize a whole UploadTaskInfo, reads rebuild tasks through
 * UploadTaskInfo.fromJson, and updateChunk rewrites only the chunk progress of the stored copy.
 * Every public method locks on the instance, so calls from different threads don't interleave.
 */
package com.bilibili.upos.videoupload.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bilibili.upos.database.BaseDbDao;
import com.bilibili.upos.videoupload.UploadTaskInfo;
import com.bilibili.upos.videoupload.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Unfinished uploads, so that a task can go on where it stopped (UpOSTask.Builder with its id). */
public class UploadTaskDao extends BaseDbDao<UploadTaskInfo> {
    /**
     * Holds a DAO built on the application context, not on an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile UploadTaskDao instance;

    private UploadTaskDao(Context context) {
        super(context);
    }

    public static UploadTaskDao instance(Context context) {
        if (instance == null) {
            synchronized (UploadTaskDao.class) {
                if (instance == null) {
                    instance = new UploadTaskDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * If toJson fails, data is left out: insert then stores null data, and update leaves the old
     * data in place.
     */
    private static ContentValues values(UploadTaskInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("file_path", info.getFilePath());
        try {
            values.put("data", info.toJson().toString());
        } catch (JSONException e) {
            LogUtils.logError("UploadTaskDao: " + e);
        }
        return values;
    }

    @Override
    public synchronized long insert(UploadTaskInfo record) {
        // CONFLICT_REPLACE makes a second insert with the same id replace the row instead of
        // failing.
        return openDB().insertWithOnConflict("upload_task", null, values(record), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized boolean update(UploadTaskInfo record) {
        // False when no row has this id; nothing is inserted in that case.
        return openDB().update("upload_task", values(record), "id=?", new String[]{record.getId()}) > 0;
    }

    /** Stores the chunks still to send; the task's other values are stored with it. */
    public synchronized boolean updateChunk(String id, String chunks, long uploadedChunkBytes) {
        // The other values come from this stored copy, not from any task in memory, so changes not
        // yet written by update stay unwritten.
        UploadTaskInfo stored = query(id);
        if (stored == null) {
            return false;
        }
        stored.setChunkString(chunks);
        try {
            // Overrides the uploadedChunkBytes that toJson took from the stored copy.
            JSONObject json = stored.toJson().put("uploadedChunkBytes", uploadedChunkBytes);
            ContentValues values = new ContentValues();
            values.put("data", json.toString());
            // Only data is rewritten; file_path stays as stored.
            return openDB().update("upload_task", values, "id=?", new String[]{id}) > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public synchronized boolean delete(UploadTaskInfo record) {
        return delete(record.getId());
    }

    public synchronized boolean delete(String id) {
        return openDB().delete("upload_task", "id=?", new String[]{id}) > 0;
    }

    @Override
    public synchronized UploadTaskInfo query(String id) {
        // id is the primary key, so at most one row matches.
        List<UploadTaskInfo> list = select("id=?", id);
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized List<UploadTaskInfo> queryTaskByFilePath(String filePath) {
        return select("file_path=?", filePath);
    }

    private List<UploadTaskInfo> select(String where, String arg) {
        List<UploadTaskInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading fails.
        try (Cursor c = openDB().query("upload_task", new String[]{"data"}, where, new String[]{arg}, null, null, null)) {
            while (c.moveToNext()) {
                try {
                    // A row whose data isn't valid JSON is logged and left out of the result.
                    list.add(UploadTaskInfo.fromJson(new JSONObject(c.getString(0))));
                } catch (JSONException e) {
                    LogUtils.logError("UploadTaskDao: unreadable task " + e);
                }
            }
        }
        return list;
    }
}
