// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils: one SQLite table per entity class, its columns the entity's String and whole-number fields.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        // Each call opens a new instance in this stub, so synchronized methods do not exclude
        // calls made through another one; xUtils returns one cached instance per database name.
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    /** The first matching row, or null when there is none or the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        try {
            if (!tableExists(type)) {
                return null;
            }
            WhereBuilder where = selector.getWhere();
            String sql = "SELECT * FROM " + tableName(type) + (where == null ? "" : " WHERE " + where.getClause()) + " LIMIT 1";
            try (Cursor cursor = db.rawQuery(sql, where == null ? null : where.getArgs())) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                return (T) entity;
            }
        } catch (Exception e) {
            throw new DbException("findFirst " + type.getName(), e);
        }
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            createTableIfNotExists(entity.getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(entity.getClass())) {
                if (isId(field)) {
                    idField = field;
                    Object id = field.get(entity);
                    if (id == null || ((Number) id).longValue() == 0) {
                        continue;
                    }
                }
                put(values, field.getName(), field.get(entity));
            }
            long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values);
            if (idField != null) {
                idField.set(entity, idField.getType() == long.class || idField.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
            }
        } catch (Exception e) {
            throw new DbException("save " + entity.getClass().getName(), e);
        }
    }

    /** Writes the named columns (all but the id when none is named) of the entity into the rows that match. */
    public synchronized void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        try {
            createTableIfNotExists(entity.getClass());
            List<String> names = Arrays.asList(updateColumnNames);
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                if (names.isEmpty() ? !isId(field) : names.contains(field.getName())) {
                    put(values, field.getName(), field.get(entity));
                }
            }
            db.update(tableName(entity.getClass()), values, where == null ? null : where.getClause(), where == null ? null : where.getArgs());
        } catch (Exception e) {
            throw new DbException("update " + entity.getClass().getName(), e);
        }
    }

    public synchronized void dropTable(Class<?> entityType) throws DbException {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName(entityType));
        } catch (Exception e) {
            throw new DbException("dropTable " + entityType.getName(), e);
        }
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static boolean isId(Field field) {
        return field.getName().equals("id") || field.getName().equals("_id");
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Only fields declared on the class itself become columns in this stub; xUtils also maps
        // the fields of superclasses.
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private boolean tableExists(Class<?> type) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName(type)})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private void createTableIfNotExists(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
        boolean first = true;
        for (Field field : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(field.getName()).append(' ');
            sql.append(isId(field) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String sqlType(Class<?> type) {
        // Every field that is not a String is stored as INTEGER and read back as an int or long,
        // so a boolean, double or Date field fails in this stub, where xUtils converts many more
        // types.
        return type == String.class ? "TEXT" : "INTEGER";
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof String) values.put(column, (String) value);
        else values.put(column, ((Number) value).longValue());
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        return cursor.getInt(index);
    }
}
