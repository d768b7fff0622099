package com.common.bili.laser.internal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.task.TaskDao;
import app.task.TaskEntity;

/**
 * The store of laser tasks that wait to be uploaded, replayed at start-up (TaskManager). Its
 * table and statements are those of app/task/TaskDaoImpl, which needs Room's generated database.
 */
public final class LaserDatabase extends SQLiteOpenHelper implements TaskDao {
    private static volatile LaserDatabase instance;

    private LaserDatabase(Context context) {
        super(context, "laser_task.db", null, 3);
    }

    public static LaserDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LaserDatabase.class) {
                if (instance == null) instance = new LaserDatabase(context.getApplicationContext());
            }
        }
        return instance;
    }

    public TaskDao taskDao() {
        return this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`task_id` TEXT NOT NULL, `task_uuid` TEXT, `mid` INTEGER NOT NULL, `buvid` TEXT, `access_key` TEXT, `date` TEXT, `attaches` TEXT, `laser_type` INTEGER NOT NULL, `file_path` TEXT, `task_source` INTEGER NOT NULL, `task_from` TEXT, `task_type` TEXT, `task_flag` INTEGER NOT NULL, `process_name` TEXT, PRIMARY KEY(`task_id`))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) db.execSQL("ALTER TABLE `task` ADD COLUMN file_path TEXT");
        if (oldVersion < 3) db.execSQL("ALTER TABLE `task` ADD COLUMN process_name TEXT");
    }

    @Override
    public void deleteTask(String taskId) {
        getWritableDatabase().execSQL("delete from task where task_id = ?", new Object[]{taskId});
    }

    @Override
    public List<TaskEntity> getTasksByProcessName(String processName) {
        List<TaskEntity> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("select * from task where process_name = ? or process_name is null",
                new String[]{processName})) {
            while (c.moveToNext()) {
                list.add(new TaskEntity(str(c, "task_id"), str(c, "task_uuid"), c.getLong(c.getColumnIndexOrThrow("mid")),
                        str(c, "buvid"), str(c, "access_key"), str(c, "date"), str(c, "attaches"),
                        c.getInt(c.getColumnIndexOrThrow("laser_type")), str(c, "file_path"),
                        c.getInt(c.getColumnIndexOrThrow("task_source")), str(c, "task_from"), str(c, "task_type"),
                        c.getInt(c.getColumnIndexOrThrow("task_flag")), str(c, "process_name")));
            }
        }
        return list;
    }

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getString(i);
    }

    @Override
    public void insertTasks(List<TaskEntity> tasks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (TaskEntity t : tasks) {
                db.execSQL("INSERT OR REPLACE INTO `task` (`task_id`,`task_uuid`,`mid`,`buvid`,`access_key`,`date`,`attaches`,`laser_type`,`file_path`,`task_source`,`task_from`,`task_type`,`task_flag`,`process_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{t.getTaskId(), t.getLogId(), t.getMid(), t.getBuvid(), t.getAccessKey(), t.getDate(),
                                t.getFiles(), t.getMode(), t.getFilePath(), t.getType(), t.getTaskFrom(),
                                t.getTaskType(), t.getTaskFlag(), t.getProcessName()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
