// Stand-in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
// Written from its callers in this tree.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A SELECT over one stored class: an optional WHERE clause (SQL with ? placeholders, arguments
 * bound by SQLite), descending ORDER BY columns and a LIMIT.
 */
public class QueryBuilder<T> {
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final Class<T> queryClass;
    private String where;
    private Object[] whereArgs = new Object[0];
    private final List<String> orderBy = new ArrayList<>();
    private int limitStart = -1;
    private int limitLength = -1;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    /** Sets the clause (it replaces an earlier one), e.g. where("OwnerUserID=?", id). */
    public QueryBuilder<T> where(String clause, Object... args) {
        this.where = clause;
        this.whereArgs = args == null ? new Object[0] : args.clone();
        return this;
    }

    /** Adds "column DESC" to the ORDER BY list. Only plain column names are accepted. */
    public QueryBuilder<T> appendOrderDescBy(String column) {
        if (column == null || !IDENTIFIER.matcher(column).matches()) {
            throw new IllegalArgumentException("not a column name: " + column);
        }
        orderBy.add("\"" + column + "\" DESC");
        return this;
    }

    /** Skips start rows and returns at most length rows. */
    public QueryBuilder<T> limit(int start, int length) {
        if (start < 0 || length < 0) {
            throw new IllegalArgumentException("negative limit: " + start + ", " + length);
        }
        this.limitStart = start;
        this.limitLength = length;
        return this;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs.clone();
    }

    /** The SQL after "SELECT * FROM table": WHERE, ORDER BY and LIMIT parts, possibly empty. */
    public String buildTail() {
        StringBuilder sb = new StringBuilder();
        if (where != null && !where.trim().isEmpty()) {
            sb.append(" WHERE ").append(where);
        }
        if (!orderBy.isEmpty()) {
            sb.append(" ORDER BY ").append(String.join(", ", orderBy));
        }
        if (limitLength >= 0) {
            sb.append(" LIMIT ").append(limitLength).append(" OFFSET ").append(limitStart);
        }
        return sb.toString();
    }
}
