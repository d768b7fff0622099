/*
 * Holds the task table's two schema migrations, each adding one TEXT column: version 1 to 2 adds
 * file_path, and 2 to 3 adds process_name. Room chains them to upgrade from version 1 to 3.
 */
package app.task;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class TaskDatabaseMigrations {

    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `task` ADD COLUMN file_path TEXT");
        }
    };

    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rows that exist before the upgrade get NULL here, so getTasksByProcessName returns
            // them for any process name.
            database.execSQL("ALTER TABLE `task` ADD COLUMN process_name TEXT");
        }
    };

    public static final Migration getMigration1To2() {
        return migration1To2;
    }

    public static final Migration getMigration2To3() {
        return migration2To3;
    }
}
