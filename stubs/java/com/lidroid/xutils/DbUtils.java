// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Minimal entity store on Android SQLite. An entity class maps to the table named by its
 * {@link Table} annotation; each {@link Column} field maps to a column, and a field named
 * {@code id} anywhere in the class hierarchy is the INTEGER PRIMARY KEY AUTOINCREMENT column
 * "id". Every operation opens the database file and closes it again when done.
 */
public final class DbUtils {

    /** Called from {@link #create} when the stored schema version differs from the requested one. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final String ID_FIELD = "id";

    private final Context context;
    private final String dbName;

    private DbUtils(Context context, String dbName) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.dbName = dbName;
    }

    /**
     * Opens (creating if needed) the database {@code dbName}. If its stored version differs from
     * {@code dbVersion}, {@code listener} (when non-null) gets {@code onUpgrade} and the stored
     * version is then set to {@code dbVersion}.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion,
            DbUpgradeListener listener) {
        // Unlike xUtils 2, this stub calls the listener even when the stored version is 0, which
        // is a new database. With no listener it only sets the new version. xUtils 2 skips a
        // version-0 database and drops every table when no listener is given.
        DbUtils utils = new DbUtils(context, dbName);
        SQLiteDatabase db = utils.open();
        try {
            int oldVersion = db.getVersion();
            if (oldVersion != dbVersion) {
                if (listener != null) {
                    listener.onUpgrade(utils, oldVersion, dbVersion);
                }
                db.setVersion(dbVersion);
            }
        } finally {
            db.close();
        }
        return utils;
    }

    /**
     * Inserts the entity as a new row, creating its table first if it does not exist, and sets
     * the generated row id on the entity's {@code id} field (if it has one).
     */
    public void save(Object entity) throws DbException {
        if (entity == null) {
            throw new DbException("Entity is null");
        }
        Mapping mapping = new Mapping(entity.getClass());
        SQLiteDatabase db = openOrFail();
        try {
            db.execSQL(mapping.createTableSql());
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < mapping.columns.size(); i++) {
                if (i > 0) {
                    names.append(", ");
                    marks.append(", ");
                }
                names.append(quote(mapping.columns.get(i).getAnnotation(Column.class).column()));
                marks.append('?');
            }
            String sql = mapping.columns.isEmpty()
                    ? "INSERT INTO " + quote(mapping.table) + " DEFAULT VALUES"
                    : "INSERT INTO " + quote(mapping.table) + " (" + names + ") VALUES (" + marks + ")";
            SQLiteStatement statement = db.compileStatement(sql);
            long rowId;
            try {
                for (int i = 0; i < mapping.columns.size(); i++) {
                    bind(statement, i + 1, mapping.columns.get(i).get(entity));
                }
                rowId = statement.executeInsert();
            } finally {
                statement.close();
            }
            if (rowId == -1) {
                throw new DbException("Insert into " + mapping.table + " failed");
            }
            if (mapping.idField != null) {
                setIntegral(mapping.idField, entity, rowId);
            }
        } catch (SQLException | IllegalAccessException | IllegalStateException e) {
            throw new DbException("Cannot save " + entity.getClass().getName(), e);
        } finally {
            db.close();
        }
    }

    /**
     * Loads every row of the entity's table, building each entity with its no-arg constructor.
     * Returns null when the table does not exist yet.
     */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        Mapping mapping = new Mapping(entityType);
        SQLiteDatabase db = openOrFail();
        try {
            if (!tableExists(db, mapping.table)) {
                return null;
            }
            List<Field> fields = new ArrayList<Field>(mapping.columns);
            List<String> names = new ArrayList<String>();
            for (Field field : mapping.columns) {
                names.add(field.getAnnotation(Column.class).column());
            }
            if (mapping.idField != null) {
                fields.add(mapping.idField);
                names.add(ID_FIELD);
            }
            List<T> result = new ArrayList<T>();
            Cursor cursor = db.rawQuery("SELECT * FROM " + quote(mapping.table), null);
            try {
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (int i = 0; i < fields.size(); i++) {
                        int index = cursor.getColumnIndex(names.get(i));
                        if (index >= 0) {
                            read(cursor, index, fields.get(i), entity);
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (SQLException | ReflectiveOperationException | IllegalStateException e) {
            throw new DbException("Cannot load " + entityType.getName(), e);
        } finally {
            db.close();
        }
    }

    /**
     * Deletes the rows of the entity's table matching {@code where} (all rows when null). Does
     * nothing when the table does not exist.
     */
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        Mapping mapping = new Mapping(entityType);
        SQLiteDatabase db = openOrFail();
        try {
            if (!tableExists(db, mapping.table)) {
                return;
            }
            String sql = "DELETE FROM " + quote(mapping.table);
            Object[] args = new Object[0];
            if (where != null) {
                sql += " WHERE " + where.getWhereClause();
                args = where.getBindArgs();
            }
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                for (int i = 0; i < args.length; i++) {
                    bind(statement, i + 1, args[i]);
                }
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException("Cannot delete from " + mapping.table, e);
        } finally {
            db.close();
        }
    }

    /**
     * Every operation here opens the file and closes it again, whereas xUtils 2 keeps one
     * SQLiteDatabase open for each DbUtils.
     */
    private SQLiteDatabase open() {
        return context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    private SQLiteDatabase openOrFail() throws DbException {
        try {
            return open();
        } catch (SQLException e) {
            throw new DbException("Cannot open database " + dbName, e);
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery(
                "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object entity)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == int.class || type == Integer.class
                || type == long.class || type == Long.class) {
            setIntegral(field, entity, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getLong(index) != 0);
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else {
            throw new IllegalStateException("Unsupported field type " + type.getName());
        }
    }

    private static void setIntegral(Field field, Object entity, long value)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, (int) value);
        } else {
            field.set(entity, value);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class
                || type == float.class || type == Float.class) {
            return "REAL";
        }
        throw new IllegalStateException("Unsupported field type " + type.getName());
    }

    /** Table name, id field and column fields of an entity class. */
    private static final class Mapping {
        final String table;
        Field idField;
        final List<Field> columns = new ArrayList<Field>();

        Mapping(Class<?> type) throws DbException {
            Table annotation = type.getAnnotation(Table.class);
            table = annotation != null ? annotation.name() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        columns.add(field);
                    } else if (idField == null && ID_FIELD.equals(field.getName())) {
                        Class<?> t = field.getType();
                        if (t != int.class && t != Integer.class && t != long.class && t != Long.class) {
                            throw new DbException("Field id of " + type.getName() + " is not an integer");
                        }
                        field.setAccessible(true);
                        idField = field;
                    }
                }
            }
        }

        String createTableSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quote(table)).append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns) {
                sql.append(", ").append(quote(field.getAnnotation(Column.class).column()))
                        .append(' ').append(sqlType(field.getType()));
            }
            return sql.append(')').toString();
        }
    }
}
