/*
 * Implements TaskDao on Room for the task table. The constructor builds a reusable insert adapter,
 * which maps a TaskEntity onto fourteen bind slots, and a shared delete statement. insertTasks and
 * deleteTask each run inside their own Room transaction. getTasksByProcessName looks up each
 * column by name and turns cursor rows back into entities. Each public method first asserts that
 * it is not inside a suspending transaction, and each statement, cursor or pooled query it
 * acquires is handed back in a finally block.
 */
package app.task;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaskDaoImpl implements TaskDao {
    /**
     * Compiled by Room and reused across deleteTask calls; each use must pair acquire() with
     * release().
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteTask;
    private final RoomDatabase __db;
    /**
     * Reused by every insertTasks call: its INSERT is compiled and then bound again for each
     * entity.
     */
    private final EntityInsertionAdapter<TaskEntity> __insertionAdapterOfTaskEntity;

    public TaskDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Bind indexes 1 to 14 must follow the column order in createQuery(). The four primitive fields are
        // always bound and never NULL.
        this.__insertionAdapterOfTaskEntity = new EntityInsertionAdapter<TaskEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, TaskEntity entity) {
                // Null strings are bound as SQL NULL with bindNull rather than passed to
                // bindString.
                if (entity.getTaskId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getTaskId());
                }
                if (entity.getLogId() == null) {
                    statement.bindNull(2);
                } else {
                    // Slot 2 is the task_uuid column, and its value comes from getLogId().
                    statement.bindString(2, entity.getLogId());
                }
                statement.bindLong(3, entity.getMid());
                if (entity.getBuvid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getBuvid());
                }
                if (entity.getAccessKey() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAccessKey());
                }
                if (entity.getDate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDate());
                }
                if (entity.getFiles() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getFiles());
                }
                // Slot 8 is the laser_type column, and its value comes from getMode().
                statement.bindLong(8, entity.getMode());
                if (entity.getFilePath() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getFilePath());
                }
                // Slot 10 is the task_source column, and its value comes from getType().
                statement.bindLong(10, entity.getType());
                if (entity.getTaskFrom() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getTaskFrom());
                }
                if (entity.getTaskType() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getTaskType());
                }
                statement.bindLong(13, entity.getTaskFlag());
                if (entity.getProcessName() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getProcessName());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE: when a new row clashes with an existing key, the old row is deleted
                // and the new one written. Inserting the same task twice therefore leaves one row
                // holding the later values.
                return "INSERT OR REPLACE INTO `task` (`task_id`,`task_uuid`,`mid`,`buvid`,`access_key`,`date`,`attaches`,`laser_type`,`file_path`,`task_source`,`task_from`,`task_type`,`task_flag`,`process_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new EntityDeletionOrUpdateAdapter<TaskEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, TaskEntity entity) {
                if (entity.getTaskId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getTaskId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `task` WHERE `task_id` = ?";
            }
        };
        this.__preparedStmtOfDeleteTask = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // A null id binds NULL, and task_id = NULL is never true in SQL, so no row is
                // deleted.
                return "delete from task where task_id = ?";
            }
        };
    }

    /**
     * No type converters are needed; every column maps to a String, long or int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertTasks(List<TaskEntity> list) {
        // Room's guard against running this blocking call inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the compiled INSERT once per list element; an empty list writes nothing but
            // still commits an empty transaction.
            this.__insertionAdapterOfTaskEntity.insert(list);
            // setTransactionSuccessful() is reached only if every row in the list was written. endTransaction() runs in the finally
            // either way, also when an insert throws.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<TaskEntity> getTasksByProcessName(String processName) {
        // Rows whose process_name is NULL match every call: asking for "a" returns the "a" rows
        // plus the NULL rows. A null argument makes process_name = NULL, which is never true, so
        // only the NULL rows come back. The 1 is the number of ? placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from task where process_name = ? or process_name is null", 1);
        if (processName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, processName);
        }
        this.__db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory, and null passes no cancellation
        // signal; the finally block closes the cursor.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Columns are found by name, so the table's column order does not matter, but a
            // missing column throws IllegalArgumentException.
            int taskIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "task_id");
            int taskUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "task_uuid");
            int midIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mid");
            int buvidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "buvid");
            int accessKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "access_key");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int attachesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "attaches");
            int laserTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "laser_type");
            int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
            int taskSourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "task_source");
            int taskFromIndex = CursorUtil.getColumnIndexOrThrow(cursor, "task_from");
            int taskTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "task_type");
            int taskFlagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "task_flag");
            int processNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "process_name");
            // Sized up front to the number of rows in the result.
            ArrayList<TaskEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String taskId = cursor.isNull(taskIdIndex) ? null : cursor.getString(taskIdIndex);
                String taskUuid = cursor.isNull(taskUuidIndex) ? null : cursor.getString(taskUuidIndex);
                // The primitive columns are read without the null check that the text columns get.
                long mid = cursor.getLong(midIndex);
                String buvid = cursor.isNull(buvidIndex) ? null : cursor.getString(buvidIndex);
                String accessKey = cursor.isNull(accessKeyIndex) ? null : cursor.getString(accessKeyIndex);
                String date = cursor.isNull(dateIndex) ? null : cursor.getString(dateIndex);
                String attaches = cursor.isNull(attachesIndex) ? null : cursor.getString(attachesIndex);
                int laserType = cursor.getInt(laserTypeIndex);
                String filePath = cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex);
                int taskSource = cursor.getInt(taskSourceIndex);
                String taskFrom = cursor.isNull(taskFromIndex) ? null : cursor.getString(taskFromIndex);
                String taskType = cursor.isNull(taskTypeIndex) ? null : cursor.getString(taskTypeIndex);
                int taskFlag = cursor.getInt(taskFlagIndex);
                String rowProcessName = cursor.isNull(processNameIndex) ? null : cursor.getString(processNameIndex);
                arrayList.add(new TaskEntity(taskId, taskUuid, mid, buvid, accessKey, date, attaches, laserType, filePath, taskSource, taskFrom, taskType, taskFlag, rowProcessName));
            }
            return arrayList;
        } finally {
            cursor.close();
            // release() returns the query to Room's shared pool, so it must not be used after
            // this.
            query.release();
        }
    }

    @Override
    public void deleteTask(String taskId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteTask.acquire();
        if (taskId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, taskId);
        }
        // The statement is bound before the transaction opens, and only the execute call runs
        // inside it.
        this.__db.beginTransaction();
        try {
            // Returns the count of deleted rows, which is ignored here; deleting nothing is not an
            // error.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The statement from acquire() is handed back with release() only after the transaction has ended,
            // also on failure.
            this.__preparedStmtOfDeleteTask.release(statement);
        }
    }
}
