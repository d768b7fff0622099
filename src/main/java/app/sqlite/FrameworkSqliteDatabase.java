/*
 * Adapts an Android SQLiteDatabase to the g_2 interface by forwarding each call to one delegate,
 * which is fixed at construction. Queries from s() and m() go through a cursor factory that wraps
 * the compiled SQLiteQuery in a FrameworkSqliteProgram and gives it to the query object. T()
 * returns a FrameworkSqliteStatement. Transactions follow the framework order: begin with i() or
 * x(), call w() to mark success, then end with B(); ending without w() rolls the work back.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import b1.g_2;
import b1.j_2;
import b1.k_2;

import java.io.IOException;
import java.util.List;

class FrameworkSqliteDatabase implements g_2 {
    /**
     * Passed as the selection arguments so that the framework binds nothing itself; every value is
     * bound by the query object inside the cursor factory.
     */
    private static final String[] emptyArgs = new String[0];
    private final SQLiteDatabase delegate;

    @Override
    public List<Pair<String, String>> j() {
        return this.delegate.getAttachedDbs();
    }

    @Override
    @RequiresApi(api = 16)
    public boolean j0() {
        return b1.b_2.b(this.delegate);
    }

    FrameworkSqliteDatabase(SQLiteDatabase database) {
        this.delegate = database;
    }

    @Override
    public void B() {
        this.delegate.endTransaction();
    }

    @Override
    public k_2 T(String sql) {
        // Compiles the SQL once; the returned statement can be bound and executed many times.
        return new FrameworkSqliteStatement(this.delegate.compileStatement(sql));
    }

    @Override
    public Cursor a0(String sql) {
        // Wraps the SQL text in a b1.a_2 and sends it through s(), so plain SQL takes the same
        // cursor-factory path as any other query.
        return s(new b1.a_2(sql));
    }

    @Override
    public boolean g0() {
        return this.delegate.inTransaction();
    }

    @Override
    public String getPath() {
        return this.delegate.getPath();
    }

    @Override
    public void i() {
        this.delegate.beginTransaction();
    }

    @Override
    public boolean isOpen() {
        return this.delegate.isOpen();
    }

    @Override
    public void l(String sql) throws SQLException {
        this.delegate.execSQL(sql);
    }

    @Override
    @RequiresApi(api = 16)
    public Cursor m(final j_2 query, CancellationSignal cancellationSignal) {
        // Same binding flow as s(), but it goes through b1.b_2.c and passes the cancellation
        // signal along.
        return b1.b_2.c(this.delegate, query.a(), emptyArgs, null, cancellationSignal, new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery sqliteQuery) {
                // Let the query bind its arguments to the compiled program before the cursor is created.
                query.e(new FrameworkSqliteProgram(sqliteQuery));
                return new SQLiteCursor(driver, editTable, sqliteQuery);
            }
        });
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public Cursor s(final j_2 query) {
        // The SQL text comes from query.a(). The framework calls newCursor each time the query
        // runs, after the program has been compiled.
        return this.delegate.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery sqliteQuery) {
                // Let the query bind its arguments to the compiled program before the cursor is created.
                query.e(new FrameworkSqliteProgram(sqliteQuery));
                return new SQLiteCursor(driver, editTable, sqliteQuery);
            }
        }, query.a(), emptyArgs, null);
    }

    @Override
    public void w() {
        this.delegate.setTransactionSuccessful();
    }

    @Override
    public void x() {
        // Begins the transaction in immediate mode instead of the exclusive mode used by i(), so
        // readers on other connections are not shut out.
        this.delegate.beginTransactionNonExclusive();
    }

    boolean isWrapping(SQLiteDatabase database) {
        // Compares references, not paths: a different SQLiteDatabase object opened on the same
        // file gives false.
        return this.delegate == database;
    }
}
