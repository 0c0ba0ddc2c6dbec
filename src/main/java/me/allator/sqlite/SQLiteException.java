/*
 * Checked exception that carries an SQLite error code with its message; the code is 0 when none is
 * given.
 */
package me.allator.sqlite;

public class SQLiteException extends Exception {

    private static final long serialVersionUID = -2398298479089615621L;

    public final int errorCode;

    public SQLiteException(int errorCode, String info) {
        super(info);
        this.errorCode = errorCode;
    }

    public SQLiteException(String info) {
        this(0, info);
    }

    public SQLiteException() {
        errorCode = 0;
    }
}
