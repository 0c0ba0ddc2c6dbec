// Stand-in for the LiteOrm library (com.litesuits.orm), which no package registry serves.
// Written from its callers in this tree.
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An object store on one SQLite file. Each class gets a table (named by @Table, else after the
 * class) with one column per non-static, non-transient field, named like the field. Numbers and
 * booleans are INTEGER/REAL columns, strings TEXT, byte[] BLOB, enums their name; every other
 * field (lists, nested objects, @Mapping fields) is one TEXT column holding Gson JSON, so related
 * objects are saved and loaded together with their parent. Tables are created on first use and
 * gain columns for fields added later. Values always travel as bound arguments.
 */
public class LiteOrm implements DataBase {
    private static final String TAG = "LiteOrm";

    private final SQLiteDatabase db;
    private final Gson gson = new Gson();
    private final Map<Class<?>, EntityTable> tables = new HashMap<>();
    private volatile boolean debugged;

    protected LiteOrm(Context context, String dbName) {
        db = context.getApplicationContext() != null
                ? context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)
                : context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** Opens (creating if needed) the database file dbName in the app's database folder. */
    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    @Override
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    @Override
    public synchronized long save(Object entity) {
        EntityTable t = table(entity.getClass());
        List<Field> fields = new ArrayList<>(t.fields);
        boolean assignId = false;
        if (t.key != null && t.keyType == AssignType.AUTO_INCREMENT && isUnset(get(t.key, entity))) {
            fields.remove(t.key);
            assignId = true;
        }
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field f : fields) {
            if (cols.length() > 0) {
                cols.append(", ");
                marks.append(", ");
            }
            cols.append(quote(f.getName()));
            marks.append('?');
        }
        String sql = "INSERT OR REPLACE INTO " + quote(t.name)
                + (fields.isEmpty() ? " DEFAULT VALUES" : " (" + cols + ") VALUES (" + marks + ")");
        try (SQLiteStatement st = compile(sql)) {
            for (int i = 0; i < fields.size(); i++) {
                bind(st, i + 1, toColumnValue(fields.get(i), get(fields.get(i), entity)));
            }
            log(sql, null);
            long rowId = st.executeInsert();
            if (assignId && rowId != -1) {
                setNumber(t.key, entity, rowId);
            }
            return rowId;
        }
    }

    @Override
    public synchronized int save(Collection<?> entities) {
        int saved = 0;
        db.beginTransaction();
        try {
            for (Object e : entities) {
                if (e != null && save(e) != -1) {
                    saved++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return saved;
    }

    @Override
    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        EntityTable t = table(builder.getQueryClass());
        return select(builder.getQueryClass(), "SELECT * FROM " + quote(t.name) + builder.buildTail(),
                builder.getWhereArgs());
    }

    @Override
    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        return select(claxx, "SELECT * FROM " + quote(table(claxx).name), new Object[0]);
    }

    @Override
    public synchronized <T> T queryById(long id, Class<T> claxx) {
        return byKey(claxx, id);
    }

    @Override
    public synchronized <T> T queryById(String id, Class<T> claxx) {
        return byKey(claxx, id);
    }

    @Override
    public synchronized int delete(Object entity) {
        EntityTable t = keyedTable(entity);
        if (t == null) {
            return 0;
        }
        return execute("DELETE FROM " + quote(t.name) + " WHERE " + quote(t.key.getName()) + " = ?",
                new Object[]{toColumnValue(t.key, get(t.key, entity))});
    }

    @Override
    public synchronized int delete(WhereBuilder where) {
        EntityTable t = table(where.getTableClass());
        String clause = where.getWhere();
        String sql = "DELETE FROM " + quote(t.name)
                + (clause == null || clause.trim().isEmpty() ? "" : " WHERE " + clause);
        return execute(sql, where.getWhereArgs());
    }

    @Override
    public synchronized <T> int deleteAll(Class<T> claxx) {
        return execute("DELETE FROM " + quote(table(claxx).name), new Object[0]);
    }

    @Override
    public synchronized int update(Object entity) {
        EntityTable t = keyedTable(entity);
        if (t == null) {
            return 0;
        }
        Map<Field, Object> values = new LinkedHashMap<>();
        for (Field f : t.fields) {
            if (f != t.key) {
                values.put(f, toColumnValue(f, get(f, entity)));
            }
        }
        return updateRow(t, entity, values, ConflictAlgorithm.None);
    }

    @Override
    public synchronized int update(Collection<?> entities, ColumnsValue columns, ConflictAlgorithm conflict) {
        int changed = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                EntityTable t = keyedTable(entity);
                if (t == null) {
                    continue;
                }
                Map<Field, Object> values = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : columns.getValues().entrySet()) {
                    Field f = t.field(e.getKey());
                    Object v = e.getValue() != null ? e.getValue() : get(f, entity);
                    values.put(f, toColumnValue(f, v));
                }
                changed += updateRow(t, entity, values, conflict == null ? ConflictAlgorithm.None : conflict);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return changed;
    }

    // ---- rows ----

    private int updateRow(EntityTable t, Object entity, Map<Field, Object> values, ConflictAlgorithm conflict) {
        if (values.isEmpty()) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE").append(conflict.getSql()).append(' ')
                .append(quote(t.name)).append(" SET ");
        Object[] args = new Object[values.size() + 1];
        int i = 0;
        for (Map.Entry<Field, Object> e : values.entrySet()) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(e.getKey().getName())).append(" = ?");
            args[i++] = e.getValue();
        }
        sql.append(" WHERE ").append(quote(t.key.getName())).append(" = ?");
        args[i] = toColumnValue(t.key, get(t.key, entity));
        return execute(sql.toString(), args);
    }

    private <T> T byKey(Class<T> claxx, Object id) {
        EntityTable t = table(claxx);
        if (t.key == null) {
            return null;
        }
        ArrayList<T> rows = select(claxx, "SELECT * FROM " + quote(t.name) + " WHERE "
                + quote(t.key.getName()) + " = ? LIMIT 1", new Object[]{id});
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> ArrayList<T> select(Class<T> claxx, String sql, Object[] args) {
        EntityTable t = table(claxx);
        log(sql, args);
        ArrayList<T> out = new ArrayList<>();
        SQLiteDatabase.CursorFactory factory = (database, driver, editTable, query) -> {
            bindAll(query, args);
            return new SQLiteCursor(driver, editTable, query);
        };
        try (Cursor c = db.rawQueryWithFactory(factory, sql, null, t.name)) {
            while (c.moveToNext()) {
                T obj = newInstance(claxx);
                for (Field f : t.fields) {
                    int idx = c.getColumnIndex(f.getName());
                    if (idx >= 0 && !c.isNull(idx)) {
                        set(f, obj, readColumn(c, idx, f));
                    }
                }
                out.add(obj);
            }
        }
        return out;
    }

    private int execute(String sql, Object[] args) {
        try (SQLiteStatement st = compile(sql)) {
            bindAll(st, args);
            log(sql, args);
            return st.executeUpdateDelete();
        }
    }

    private SQLiteStatement compile(String sql) {
        return db.compileStatement(sql);
    }

    private void log(String sql, Object[] args) {
        if (debugged) {
            Log.d(TAG, args == null || args.length == 0 ? sql : sql + " <- " + Arrays.toString(args));
        }
    }

    private static void bindAll(SQLiteProgram p, Object[] args) {
        if (args == null) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            bind(p, i + 1, args[i]);
        }
    }

    private static void bind(SQLiteProgram p, int index, Object v) {
        if (v == null) {
            p.bindNull(index);
        } else if (v instanceof Boolean) {
            p.bindLong(index, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            p.bindDouble(index, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            p.bindLong(index, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            p.bindBlob(index, (byte[]) v);
        } else if (v instanceof Enum) {
            p.bindString(index, ((Enum<?>) v).name());
        } else {
            p.bindString(index, v.toString());
        }
    }

    // ---- mapping between fields and columns ----

    private enum Kind { INTEGER, REAL, TEXT, BLOB, ENUM, JSON }

    private static Kind kind(Class<?> c) {
        if (c == long.class || c == int.class || c == short.class || c == byte.class || c == boolean.class
                || c == Long.class || c == Integer.class || c == Short.class || c == Byte.class
                || c == Boolean.class) {
            return Kind.INTEGER;
        }
        if (c == double.class || c == float.class || c == Double.class || c == Float.class) {
            return Kind.REAL;
        }
        if (c == String.class || c == char.class || c == Character.class) {
            return Kind.TEXT;
        }
        if (c == byte[].class) {
            return Kind.BLOB;
        }
        if (c.isEnum()) {
            return Kind.ENUM;
        }
        return Kind.JSON;
    }

    private static String sqlType(Kind k) {
        switch (k) {
            case INTEGER:
                return "INTEGER";
            case REAL:
                return "REAL";
            case BLOB:
                return "BLOB";
            default:
                return "TEXT";
        }
    }

    /** The value to bind for a field value: JSON text for non-simple fields. */
    private Object toColumnValue(Field f, Object v) {
        if (v == null) {
            return null;
        }
        Kind k = kind(f.getType());
        if (k == Kind.JSON) {
            return gson.toJson(v, f.getGenericType());
        }
        if (k == Kind.INTEGER && !(v instanceof Number) && !(v instanceof Boolean)) {
            return Long.parseLong(v.toString());
        }
        if (v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    private Object readColumn(Cursor c, int idx, Field f) {
        Class<?> type = f.getType();
        switch (kind(type)) {
            case INTEGER:
                long l = c.getLong(idx);
                if (type == boolean.class || type == Boolean.class) {
                    return l != 0;
                }
                if (type == int.class || type == Integer.class) {
                    return (int) l;
                }
                if (type == short.class || type == Short.class) {
                    return (short) l;
                }
                if (type == byte.class || type == Byte.class) {
                    return (byte) l;
                }
                return l;
            case REAL:
                double d = c.getDouble(idx);
                return type == float.class || type == Float.class ? (Object) (float) d : (Object) d;
            case TEXT:
                String s = c.getString(idx);
                if (type == String.class) {
                    return s;
                }
                return s.isEmpty() ? null : s.charAt(0);
            case BLOB:
                return c.getBlob(idx);
            case ENUM:
                return enumValue(type, c.getString(idx));
            default:
                return gson.fromJson(c.getString(idx), f.getGenericType());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static boolean isUnset(Object key) {
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0);
    }

    private static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object obj, Object value) {
        if (value == null && f.getType().isPrimitive()) {
            return;
        }
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setNumber(Field f, Object obj, long value) {
        Class<?> type = f.getType();
        Object v;
        if (type == int.class || type == Integer.class) {
            v = (int) value;
        } else if (type == short.class || type == Short.class) {
            v = (short) value;
        } else if (type == byte.class || type == Byte.class) {
            v = (byte) value;
        } else if (type == String.class) {
            v = String.valueOf(value);
        } else {
            v = value;
        }
        set(f, obj, v);
    }

    private <T> T newInstance(Class<T> claxx) {
        try {
            java.lang.reflect.Constructor<T> ctor = claxx.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            // no no-arg constructor: let Gson build an empty instance
            return gson.fromJson("{}", claxx);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + claxx.getName(), e);
        }
    }

    // ---- tables ----

    /** The table of an object that has a primary key, or null (nothing is created then). */
    private EntityTable keyedTable(Object entity) {
        EntityTable known = entity == null ? null : tables.get(entity.getClass());
        if (known != null && known.key != null) {
            return known;
        }
        if (entity == null || known != null || keyField(entity.getClass()) == null) {
            if (debugged) {
                Log.d(TAG, "no primary key, nothing done: " + entity);
            }
            return null;
        }
        return table(entity.getClass());
    }

    private EntityTable table(Class<?> claxx) {
        EntityTable t = tables.get(claxx);
        if (t == null) {
            t = new EntityTable(claxx);
            createOrExtend(t);
            tables.put(claxx, t);
        }
        return t;
    }

    private void createOrExtend(EntityTable t) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
        for (int i = 0; i < t.fields.size(); i++) {
            Field f = t.fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columnDef(t, f));
        }
        if (t.fields.isEmpty()) {
            sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        sql.append(')');
        log(sql.toString(), null);
        db.execSQL(sql.toString());

        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(t.name) + ")", null)) {
            int nameIdx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIdx).toLowerCase(Locale.ROOT));
            }
        }
        for (Field f : t.fields) {
            if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                String alter = "ALTER TABLE " + quote(t.name) + " ADD COLUMN " + quote(f.getName()) + " "
                        + sqlType(kind(f.getType()));
                log(alter, null);
                db.execSQL(alter);
            }
        }
    }

    private static String columnDef(EntityTable t, Field f) {
        Kind k = kind(f.getType());
        if (f != t.key) {
            // This stub always names a column after its Java field; LiteOrm takes the column name
            // from a field's @Column annotation when one is present, and this stub does not read
            // that annotation.
            return quote(f.getName()) + " " + sqlType(k);
        }
        if (t.keyType == AssignType.AUTO_INCREMENT && k == Kind.INTEGER) {
            return quote(f.getName()) + " INTEGER PRIMARY KEY AUTOINCREMENT";
        }
        return quote(f.getName()) + " " + sqlType(k) + " PRIMARY KEY";
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static Field keyField(Class<?> claxx) {
        for (Field f : storedFields(claxx)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    /** Non-static, non-transient, non-synthetic fields, the subclass's first, one per name. */
    private static List<Field> storedFields(Class<?> claxx) {
        List<Field> out = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Only static, transient and synthetic fields are skipped in this stub, unlike
                // LiteOrm, which also leaves out fields marked with its @Ignore annotation; such a
                // field still gets a column and is saved here.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || !names.add(f.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static final class EntityTable {
        final String name;
        final List<Field> fields;
        final Field key;
        final AssignType keyType;

        EntityTable(Class<?> claxx) {
            Table table = claxx.getAnnotation(Table.class);
            name = table != null ? table.value() : claxx.getName().replace('.', '_').replace('$', '_');
            fields = storedFields(claxx);
            Field k = null;
            for (Field f : fields) {
                if (k == null && f.isAnnotationPresent(PrimaryKey.class)) {
                    k = f;
                }
            }
            key = k;
            keyType = key != null ? key.getAnnotation(PrimaryKey.class).value() : null;
        }

        Field field(String column) {
            for (Field f : fields) {
                if (f.getName().equalsIgnoreCase(column)) {
                    return f;
                }
            }
            throw new IllegalArgumentException("no column " + column + " in table " + name);
        }
    }
}
