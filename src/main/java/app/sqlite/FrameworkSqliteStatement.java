/*
 * Adds execution to the binding wrapper; the parent and this class hold the same SQLiteStatement,
 * so values bound through the parent apply here.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import b1.k_2;

class FrameworkSqliteStatement extends FrameworkSqliteProgram implements k_2 {
    private final SQLiteStatement statement;

    FrameworkSqliteStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long N() {
        // Returns the new row ID, or -1 if no row was inserted.
        return this.statement.executeInsert();
    }

    @Override
    public int o() {
        return this.statement.executeUpdateDelete();
    }
}
