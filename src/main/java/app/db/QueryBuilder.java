/*
 * Builds SQL query text by appending fragments to one StringBuilder in the order the methods are
 * called, so callers must chain them in SQL order. Most fragments end in a space so the next one
 * can follow directly. For example,
 * selectAll().from().table("t").orderBy("date").desc().limit(5).build() yields "SELECT * FROM t
 * ORDER BY date DESC LIMIT 5 ".
 */
package app.db;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼接SQL查询语句
 */
public class QueryBuilder {
    private StringBuilder query = new StringBuilder();
    private Map arguments = new HashMap<>();

    public QueryBuilder condition(String column, String operator, String value) {
        query.append(column).append(" ").append(operator).append(" ").append(value);
        return this;
    }

    public QueryBuilder desc() {
        query.append("DESC ");
        return this;
    }

    public QueryBuilder from() {
        query.append("FROM ");
        return this;
    }

    /**
     * Returns everything appended so far without resetting, so later calls extend the same text.
     */
    public String build() {
        return query.toString();
    }

    public QueryBuilder limit(int count) {
        query.append("LIMIT ").append(count).append(" ");
        return this;
    }

    public QueryBuilder orderBy(String column) {
        query.append("ORDER BY ").append(column).append(" ");
        return this;
    }

    public QueryBuilder selectAll() {
        query.append("SELECT * ");
        return this;
    }

    public QueryBuilder selectMax(String column) {
        query.append("SELECT max(").append(column).append(") ");
        return this;
    }

    public QueryBuilder table(String name) {
        query.append(name).append(" ");
        return this;
    }

    public QueryBuilder where() {
        query.append("WHERE ");
        return this;
    }
}
