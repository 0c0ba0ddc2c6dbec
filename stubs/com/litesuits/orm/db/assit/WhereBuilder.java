// Stand-in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
// Written from its callers in this tree.
package com.litesuits.orm.db.assit;

/**
 * A WHERE clause for one stored class. The clause is SQL with ? placeholders; the arguments are
 * bound by SQLite, never pasted into the text.
 */
public class WhereBuilder {
    private final Class<?> tableClass;
    private String where;
    private Object[] whereArgs = new Object[0];

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    /** Sets the clause (it replaces an earlier one), e.g. where("ForumID>?", id). */
    public WhereBuilder where(String clause, Object... args) {
        this.where = clause;
        this.whereArgs = args == null ? new Object[0] : args.clone();
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    /** The clause, or null for "every row". */
    public String getWhere() {
        return where;
    }

    public Object[] getWhereArgs() {
        return whereArgs.clone();
    }
}
