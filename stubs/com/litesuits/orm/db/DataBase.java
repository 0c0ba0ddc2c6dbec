// Stand-in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
// Written from its callers in this tree.
package com.litesuits.orm.db;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.Collection;

/** The object store's operations. Each stored class has its own table. */
public interface DataBase {
    /** When on, every SQL statement is logged. */
    void setDebugged(boolean debugged);

    /** Inserts the object, or replaces the row with the same primary key. Returns the row id, -1 on failure. */
    long save(Object entity);

    /** Saves each object in one transaction. Returns how many were saved. */
    int save(Collection<?> entities);

    <T> ArrayList<T> query(QueryBuilder<T> builder);

    <T> ArrayList<T> query(Class<T> claxx);

    /** The object whose primary key equals id, or null. */
    <T> T queryById(long id, Class<T> claxx);

    <T> T queryById(String id, Class<T> claxx);

    /** Deletes the row with the object's primary key. Returns the rows deleted. */
    int delete(Object entity);

    int delete(WhereBuilder where);

    <T> int deleteAll(Class<T> claxx);

    /** Rewrites the row with the object's primary key. Returns the rows changed (0 for an object without a primary key). */
    int update(Object entity);

    /** Writes the given columns of each object's row. Returns the rows changed. */
    int update(Collection<?> entities, ColumnsValue columns, ConflictAlgorithm conflict);
}
