/*
 * A Room database of the TaskEntity table at schema version 3. getInstance opens it once per
 * process through a double-checked lazy singleton built on the application context.
 */
package com.common.bili.laser.internal.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.task.TaskDao;
import app.task.TaskDatabaseMigrations;
import app.task.TaskEntity;

/** The laser tasks waiting to be uploaded, replayed at start-up (TaskManager). */
@Database(entities = {TaskEntity.class}, version = 3)
public abstract class LaserDatabase extends RoomDatabase {
    // volatile, so a thread that skips the lock still sees a fully built instance.
    private static volatile LaserDatabase instance;

    public abstract TaskDao taskDao();

    public static LaserDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LaserDatabase.class) {
                if (instance == null) {
                    // The application context keeps the caller's Activity out of the singleton.
                    // The two migrations bring files at version 1 or 2 up to 3.
                    instance = Room.databaseBuilder(context.getApplicationContext(), LaserDatabase.class, "laser_task.db")
                            .addMigrations(TaskDatabaseMigrations.getMigration1To2(), TaskDatabaseMigrations.getMigration2To3())
                            .build();
                }
            }
        }
        return instance;
    }
}
