/*
 * Maps StatusRecord objects to and from table rows for the BaseDao base class. mapCursor turns a
 * cursor row into a record, createContentValues turns a record into column values, and createId
 * wraps a raw key. Both directions use the same column-name literals, so a renamed column must
 * change in both. The list query is rebuilt to return rows newest first, and getLatest picks the
 * first record returned by findByColumn.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;
import java.util.Map;

import app.dao.BaseDao;
import app.base.Identified;
import app.dao.DbEntity;
import model.StatusRecord;

public class StatusRecordDao extends BaseDao {
    public StatusRecordDao(DatabaseAccess access, DbEntity table) {
        super(access, table);
    }

    // 以下读取方法在列不存在时返回默认值
    private static double readDouble(Cursor cursor, String column) {
        // getColumnIndex gives -1 when the cursor lacks the column, so a query that projects only
        // date leaves km, clog and the other numeric fields at zero instead of throwing.
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex < 0) {
            return 0.0;
        }
        return cursor.getDouble(columnIndex);
    }

    private static int readInt(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex < 0) {
            return 0;
        }
        return cursor.getInt(columnIndex);
    }

    private static long readLong(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex < 0) {
            return 0L;
        }
        return cursor.getLong(columnIndex);
    }

    private static String readString(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex < 0) {
            // A missing text column reads as "?", unlike the numeric readers, which yield zero.
            return "?";
        }
        return cursor.getString(columnIndex);
    }

    @Override
    public void buildQueries() {
        super.buildQueries();
        // Builds "SELECT * FROM <table> ORDER BY date DESC LIMIT 1000 ": newest first, at most
        // 1000 rows. It is set after super.buildQueries(), so it replaces any query set there.
        selectAllQuery = new QueryBuilder().selectAll().from().table(schema.getTableName()).orderBy("date").desc().limit(1000).build();
    }

    @Override
    protected ContentValues toContentValues(Identified entity) {
        // The cast assumes every entity passed to this DAO is a StatusRecord, and any other
        // Identified type throws ClassCastException.
        return createContentValues((StatusRecord) entity);
    }

    @Override
    protected StatusRecord.Id createId(long value) {
        return new StatusRecord.Id(value);
    }

    /**
     * 按日期取第一条记录，没有记录时返回null
     */
    public StatusRecord getLatest() {
        // Takes the first element of findByColumn("date") as the latest; an empty or null list
        // gives null.
        List list = findByColumn("date");
        if (list != null && !list.isEmpty()) {
            return (StatusRecord) list.get(0);
        }
        return null;
    }

    @Override
    protected StatusRecord mapCursor(Cursor cursor, Map map) {
        // Every field is read through the helpers above, so a column absent from the cursor leaves
        // that field at 0, 0.0 or "?".
        StatusRecord record = new StatusRecord();
        record.setId(new StatusRecord.Id(readInt(cursor, "_id")));
        record.setCarId(readString(cursor, "carid"));
        record.setDate(readLong(cursor, "date"));
        record.setKm(readInt(cursor, "km"));
        record.setClog(readInt(cursor, "clog"));
        record.setRegenerationKm(readInt(cursor, "regKm"));
        record.setRegenerationProgress(readInt(cursor, "regprogress"));
        record.setStatus(readInt(cursor, "status"));
        record.setPressure(readInt(cursor, "pressure"));
        record.setLatitude(readDouble(cursor, "latitude"));
        record.setLongitude(readDouble(cursor, "longitude"));
        record.setTemperature(readInt(cursor, "temp"));
        return record;
    }

    protected ContentValues createContentValues(StatusRecord record) {
        ContentValues values = new ContentValues();
        // A record without an Id leaves _id out of the values entirely rather than writing a null
        // key.
        if (record.getId() != null) {
            values.put("_id", ((StatusRecord.Id) record.getId()).getValue());
        }
        values.put("carid", record.getCarId());
        values.put("date", record.getDate());
        values.put("km", record.getKm());
        values.put("clog", record.getClog());
        values.put("regKm", record.getRegenerationKm());
        values.put("pressure", record.getPressure());
        values.put("status", record.getStatus());
        values.put("regprogress", record.getRegenerationProgress());
        values.put("regKm", record.getRegenerationKm());
        values.put("latitude", record.getLatitude());
        values.put("longitude", record.getLongitude());
        values.put("temp", record.getTemperature());
        return values;
    }
}
