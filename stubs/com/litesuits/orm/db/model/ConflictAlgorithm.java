// Stand-in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
// Written from its callers in this tree.
package com.litesuits.orm.db.model;

/** SQLite's ON CONFLICT choices, used as UPDATE OR ... */
public enum ConflictAlgorithm {
    None(""),
    Rollback(" OR ROLLBACK"),
    Abort(" OR ABORT"),
    Fail(" OR FAIL"),
    Ignore(" OR IGNORE"),
    Replace(" OR REPLACE");

    private final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }

    /** The text that follows the UPDATE keyword, e.g. " OR FAIL"; empty for None. */
    public String getSql() {
        return sql;
    }
}
