package app.task;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.o0_2;
import androidx.room.o_2;
import androidx.room.p_2;
import androidx.room.r0_2;

import b1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaskDaoImpl implements TaskDao {
    private final r0_2 __preparedStmtOfDeleteTask;
    private final RoomDatabase __db;
    private final p_2<TaskEntity> __insertionAdapterOfTaskEntity;

    public TaskDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Bind indexes 1 to 14 must follow the column order in d(). The four primitive fields are
        // always bound and never NULL.
        this.__insertionAdapterOfTaskEntity = new p_2<TaskEntity>(roomDatabase) {
            @Override
            public void g(k_2 statement, TaskEntity entity) {
                if (entity.getTaskId() == null) {
                    statement.e0(1);
                } else {
                    statement.S(1, entity.getTaskId());
                }
                if (entity.getTaskUuid() == null) {
                    statement.e0(2);
                } else {
                    statement.S(2, entity.getTaskUuid());
                }
                statement.X(3, entity.getMid());
                if (entity.getBuvid() == null) {
                    statement.e0(4);
                } else {
                    statement.S(4, entity.getBuvid());
                }
                if (entity.getAccessKey() == null) {
                    statement.e0(5);
                } else {
                    statement.S(5, entity.getAccessKey());
                }
                if (entity.getDate() == null) {
                    statement.e0(6);
                } else {
                    statement.S(6, entity.getDate());
                }
                if (entity.getAttaches() == null) {
                    statement.e0(7);
                } else {
                    statement.S(7, entity.getAttaches());
                }
                statement.X(8, entity.getLaserType());
                if (entity.getFilePath() == null) {
                    statement.e0(9);
                } else {
                    statement.S(9, entity.getFilePath());
                }
                statement.X(10, entity.getTaskSource());
                if (entity.getTaskFrom() == null) {
                    statement.e0(11);
                } else {
                    statement.S(11, entity.getTaskFrom());
                }
                if (entity.getTaskType() == null) {
                    statement.e0(12);
                } else {
                    statement.S(12, entity.getTaskType());
                }
                statement.X(13, entity.getTaskFlag());
                if (entity.getProcessName() == null) {
                    statement.e0(14);
                } else {
                    statement.S(14, entity.getProcessName());
                }
            }

            @Override
            public String d() {
                // OR REPLACE: a row clashing on a unique key is deleted and this one written in
                // its place, so inserting a stored task again overwrites it.
                return "INSERT OR REPLACE INTO `task` (`task_id`,`task_uuid`,`mid`,`buvid`,`access_key`,`date`,`attaches`,`laser_type`,`file_path`,`task_source`,`task_from`,`task_type`,`task_flag`,`process_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new o_2<TaskEntity>(roomDatabase) {
            @Override
            public String d() {
                return "DELETE FROM `task` WHERE `task_id` = ?";
            }
        };
        this.__preparedStmtOfDeleteTask = new r0_2(roomDatabase) {
            @Override
            public String d() {
                return "delete from task where task_id = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertTasks(List<TaskEntity> list) {
        this.__db.d();
        this.__db.e();
        try {
            this.__insertionAdapterOfTaskEntity.h(list);
            // A() is reached only if every row in the list was written. i() runs in the finally
            // either way, also when an insert throws.
            this.__db.A();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public List<TaskEntity> getTasksByProcessName(String processName) {
        // With a null argument the test becomes process_name = NULL, which is never true, so only
        // rows whose process_name is NULL come back. The null branch keeps rows written before
        // that column existed visible to every caller.
        o0_2 query = o0_2.h("select * from task where process_name = ? or process_name is null", 1);
        if (processName == null) {
            query.e0(1);
        } else {
            query.S(1, processName);
        }
        this.__db.d();
        Cursor cursor = z0.c_2.b(this.__db, query, false, null);
        try {
            // Columns are looked up by name because columns added by migration sit after the
            // original ones, so the order from select * need not match the insert's column list.
            int taskIdIndex = z0.b_2.e(cursor, "task_id");
            int taskUuidIndex = z0.b_2.e(cursor, "task_uuid");
            int midIndex = z0.b_2.e(cursor, "mid");
            int buvidIndex = z0.b_2.e(cursor, "buvid");
            int accessKeyIndex = z0.b_2.e(cursor, "access_key");
            int dateIndex = z0.b_2.e(cursor, "date");
            int attachesIndex = z0.b_2.e(cursor, "attaches");
            int laserTypeIndex = z0.b_2.e(cursor, "laser_type");
            int filePathIndex = z0.b_2.e(cursor, "file_path");
            int taskSourceIndex = z0.b_2.e(cursor, "task_source");
            int taskFromIndex = z0.b_2.e(cursor, "task_from");
            int taskTypeIndex = z0.b_2.e(cursor, "task_type");
            int taskFlagIndex = z0.b_2.e(cursor, "task_flag");
            int processNameIndex = z0.b_2.e(cursor, "process_name");
            // An empty result gives an empty list, never null.
            ArrayList<TaskEntity> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String taskId = cursor.isNull(taskIdIndex) ? null : cursor.getString(taskIdIndex);
                String taskUuid = cursor.isNull(taskUuidIndex) ? null : cursor.getString(taskUuidIndex);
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
            // Runs even when reading a row throws, so the cursor is never left open.
            cursor.close();
            query.p();
        }
    }

    @Override
    public void deleteTask(String taskId) {
        this.__db.d();
        k_2 statement = this.__preparedStmtOfDeleteTask.a();
        // A null taskId binds NULL, and task_id = NULL matches no row, so nothing is deleted.
        if (taskId == null) {
            statement.e0(1);
        } else {
            statement.S(1, taskId);
        }
        this.__db.e();
        try {
            statement.o();
            this.__db.A();
        } finally {
            this.__db.i();
            // The statement from a() is handed back with f() only after the transaction has ended,
            // also on failure.
            this.__preparedStmtOfDeleteTask.f(statement);
        }
    }
}
