package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.base.Identified;
import app.base.Identifier;
import app.db.DatabaseAccess;
import app.db.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A base DAO implementation for mapping entities to the database.
 * 
 */
abstract public class BaseDao {

	/** Select all query for the entity table */
	protected String selectAllQuery;

	/** The database. */
	protected DatabaseAccess database;

	/** The entity schema. */
	protected DbEntity schema;

	/** Select by id query */
	private String byIdQuery;

	/**
	 * Create the base dao.
	 *
	 * @param database 	The database object.
	 * @param schema schema containing the table structure.
	 */
	protected BaseDao(DatabaseAccess database, DbEntity schema) {
		// The schema must be set before buildQueries, which reads its table name and id column.
		this.schema = schema;
		this.database = database;
		buildQueries();
	}


	/**
	 * Insert new row to the database.
	 * 
	 * @param values the values.
	 * @return the inserted row or null if the row can not be inserted.
	 */
	private Identifier insertRow(ContentValues values) {
		long rowId = database.getDatabase().insert(schema.getTableName(), null, values);
		// SQLiteDatabase.insert returns -1 when the insert fails. Otherwise the new row id is
		// wrapped by createId.
		if (rowId != -1) {
			return createId(rowId);
		} else {
			return null;
		}
	}

	/**
	 * Save the entity row. If the row already exists (id != null) then it is updated. Otherwise new
	 * row is inserted in the database and the new id is retrieved.
	 * 
	 * @param values the values.
	 * @param id the entity identifier.
	 * @return the entity identifier.
	 */
	private Identifier saveRow(ContentValues values, Identifier id) {
		// A null id means the entity has never been stored, so a new row is inserted.
		if (id == null) {
			return insertRow(values);
		} else {
			return updateRow(values, id);
		}
	}

	/**
	 * Update the row in the database.
	 * 
	 * @param values the values.
	 * @param id the entity identifier.
	 * @return the updated row identifier.
	 */
	private Identifier updateRow(ContentValues values, Identifier id) {
		// Matches on the literal "_id" column. The affected row count is not checked, so the given
		// id is returned even when no row matched.
		database.getDatabase().update(schema.getTableName(), values, "_id = ?",
				new String[] { id.getValue().toString() });
		return id;
	}

	/**
	 * Construct the queries.
	 */
	public void buildQueries() {
		byIdQuery = new QueryBuilder().selectAll().from().table(schema.getTableName()).where()
				.condition(schema.getIdColumn(), "=", "?").build();
		selectAllQuery = new QueryBuilder().selectAll().from().table(schema.getTableName()).build();
	}

	/**
	 * Close the cursor.
	 * 
	 * @param cursor the cursor.
	 */
	protected void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	public void deleteRow(Identifier id) {
		database.getDatabase().delete(schema.getTableName(), "_id = ?",
				new String[] { id.getValue().toString() });
	}


	/**
	 * On an empty table moveToFirst fails and isAfterLast is true, so an empty list is returned.
	 * The cursor is closed even if mapCursor throws.
	 */
	public List findAll(){
		Cursor cursor = null;
		List entities=null;
		try {
			cursor = database.getDatabase()
					.rawQuery(selectAllQuery, null);
			entities = new ArrayList(cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Identified entity = mapCursor(cursor, null);
				entities.add(entity);
				cursor.moveToNext();
			}
		} finally {
			closeCursor(cursor);
		}
		return entities;
	}

	/**
	 * Takes the column's maximum value and returns all rows holding it. Example: values 3, 7, 7
	 * give max 7 and two rows.
	 */
	public List findByColumn(String column) {
		Long max = findMaxOfColumn(column);
		if (max == null)
			return Collections.emptyList();

		String query = new QueryBuilder().selectAll().from().table(schema.getTableName()).where()
				.condition(column, "=", "?").build();
		
		Cursor cursor = null;
		List entities =null;
		try {
			cursor = database.getDatabase()
					.rawQuery(query, new String[] { String.valueOf(max) });
			entities = new ArrayList(cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				Identified entity = mapCursor(cursor, null);
				entities.add(entity);

				cursor.moveToNext();
			}
		} finally {
			closeCursor(cursor);
		}
		return entities;
	}

	public Long findMaxOfColumn(String column) {
		String query = new QueryBuilder()
				.selectMax(column).from().table(schema.getTableName()).build();
		Cursor cursor = null;
		try {
			cursor = database.getDatabase()
					.rawQuery(query, null);

			// With no result row there is nothing to read, so null is returned before moveToFirst.
			if (cursor.getCount() == 0)
				return null;

			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			closeCursor(cursor);
		}
	}
	/**
	 * Convert the entity to DB content values.
	 * 
	 * @param object the object.
	 * @return the content values.
	 */
	protected abstract ContentValues toContentValues(Identified object);

	/**
	 * Return the identifier for the given row id.
	 * 
	 * @param id the row id.
	 * @return the identifier.
	 */
	protected abstract Identifier createId(long id);

	/**
	 * Map the current cursor row to an entity.
	 * 
	 * @param cursor the cursor.
	 * @return the entity.
	 */
	protected abstract Identified mapCursor(Cursor cursor, Map params);

	/**
	 * Saves the entity. If the entity already exists then it's updated in the table. Otherwise a new
	 * row is inserted.
	 * 
	 * @param object the entity.
	 */
	public void save(Identified object) {
		// The returned id is written back, so a later save of the same object updates instead of
		// inserting. A failed insert sets it to null.
		Identifier id = saveRow(toContentValues(object), object.getId());
		object.setId(id);
	}
}
