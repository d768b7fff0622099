/*
 * Forwards each typed bind call to a wrapped SQLiteProgram, so query code can set parameters on a
 * compiled query or statement.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import b1.i_2;

class FrameworkSqliteProgram implements i_2 {
    private final SQLiteProgram program;

    /**
     * Indexes start at 1, as in SQLite: the first ? is index 1, and binding index 0 or past the
     * last placeholder makes the framework throw.
     */
    FrameworkSqliteProgram(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void S(int i, String value) {
        this.program.bindString(i, value);
    }

    @Override
    public void X(int i, long value) {
        this.program.bindLong(i, value);
    }

    @Override
    public void Z(int i, byte[] value) {
        this.program.bindBlob(i, value);
    }

    @Override
    public void close() {
        this.program.close();
    }

    @Override
    public void e0(int i) {
        this.program.bindNull(i);
    }

    @Override
    public void q(int i, double value) {
        this.program.bindDouble(i, value);
    }
}
