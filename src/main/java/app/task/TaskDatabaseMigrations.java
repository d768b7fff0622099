package app.task;

import b1.g_2;

/**
 * Each step adds one nullable TEXT column with no default, so rows already present hold NULL in
 * it.
 */
public final class TaskDatabaseMigrations {

    private static final y0.b_2 migration1To2 = new y0.b_2(1, 2) {
        @Override
        public void a(g_2 database) {
            database.l("ALTER TABLE `task` ADD COLUMN file_path TEXT");
        }
    };

    private static final y0.b_2 migration2To3 = new y0.b_2(2, 3) {
        @Override
        public void a(g_2 database) {
            database.l("ALTER TABLE `task` ADD COLUMN process_name TEXT");
        }
    };

    public static final y0.b_2 getMigration1To2() {
        return migration1To2;
    }

    public static final y0.b_2 getMigration2To3() {
        return migration2To3;
    }
}
