/*
 * Two getters through which an implementing type names its table and the column holding its row
 * ids.
 */
package app.dao;

/**
 * A table as BaseDao sees it: its name and its id column.
 */
public interface DbEntity {
    String getTableName();

    String getIdColumn();
}
