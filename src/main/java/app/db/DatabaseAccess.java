/*
 * Hands out the SQLite database, returning the held instance when one is set and otherwise asking
 * the helper for a writable one.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseAccess {
    SQLiteDatabase database;
    DatabaseHelper helper;

    public DatabaseAccess(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * 已有数据库时直接返回，否则打开可写数据库
     */
    public SQLiteDatabase getDatabase() {
        if (database != null) {
            return database;
        }
        return helper.getWritableDatabase();
    }
}
