/*
 * Opens the app's SQLite database under a name taken from string resources, with schema version
 * 112 and the default cursor factory. Table work goes to the one DpfLogTable this helper holds.
 * The platform calls onCreate when the database file is first created and onUpgrade when the
 * stored version is below 112, and both pass straight to that schema object.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kapron.ap.evvoria.R;

import app.dao.DpfLogTable;

public class DatabaseHelper extends SQLiteOpenHelper {
    private DpfLogTable schema = new DpfLogTable();

    public DatabaseHelper(Context context) {
        this(context, readDatabaseName(context), 112);
    }

    public static String readDatabaseName(Context context) {
        return context.getResources().getString(R.string.databaseName);
    }

    private void afterCreate(SQLiteDatabase database) {}

    public DpfLogTable getSchema() {
        return schema;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        schema.createTable(database);
        afterCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        schema.upgradeTable(database, oldVersion, newVersion);
    }

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
