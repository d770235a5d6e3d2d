/*
 * Describes the "dpflog" table: it names the table and its "_id" key column, creates the table
 * with an autoincrement key plus car, distance, pressure, status, temperature, location and four
 * spare text columns, and rebuilds it on upgrade.
 */
package app.dao;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DpfLogTable implements DbEntity {

	@Override
	public String getTableName() {
		return "dpflog";
	}

	@Override
	public String getIdColumn() {
		return "_id";
	}

	public void createTable(SQLiteDatabase database) {
		// The table and id column names are repeated here as literals, so they must stay in step
		// with getTableName and getIdColumn.
		final String createDbString = "create table " + "dpflog" + "(" + "_id"
				+ " integer primary key autoincrement, " + "carid text, "  +
				"date integer, "  +
				"km integer, "  +
				"clog integer, "  +
				"regKm integer, "  +
				"pressure integer, "  +
				"status integer, "  +
				"regprogress integer, "  +
				"temp integer, "  +
				"latitude real, "  +
				"longitude real, "  +
				"ext1 text, "  +
				"ext2 text, "  +
				"ext3 text, "  +
				"ext4 text "  +
				 ")";

		Log.i("db", "Executing " + createDbString);
		database.execSQL(createDbString);
	}

	public void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(DpfLogTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");

		// Any version change drops the table, so all stored rows are lost; IF EXISTS keeps the
		// drop from failing when no table exists yet.
		database.execSQL("DROP TABLE IF EXISTS " + "dpflog");
		createTable(database);
	}
}
