/*
 * Each model is stored by reflection over its fields in one fixed "litepal.db" SQLite file, and no
 * litepal.xml is read. LitePal takes its database name, version and mapped classes from that file
 * and is set up through LitePal.initialize or its Application class; here the application is found
 * through ActivityThread instead.
 */
package org.litepal.crud;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the LitePal ORM: a small working replacement. Each subclass is a table named after
 * the class, with one column a field (String, byte[], numbers, boolean) and the subclass's own
 * "id" field as the row id. The rows are kept in SQLite, in the application's "litepal.db"; the
 * tables are made on first use. Conditions are a where clause and its "?" arguments.
 */
public class DataSupport {

    private static final String ID = "id";
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    /**
     * Inserts the row, or updates it by id when it was saved before. Sets the id field.
     */
    public boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = table(modelClass);
        ContentValues values = values(this);
        long id = getId(this);
        if (id > 0 && db.update(tableName(modelClass), values, ID + " = ?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        id = db.insert(tableName(modelClass), null, values);
        if (id == -1) {
            return false;
        }
        setId(this, id);
        return true;
    }

    /**
     * Writes every column but the id of this object into the rows that match; returns their count.
     */
    public int updateAll(String... conditions) {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = table(modelClass);
        // Every field but id is written, including nulls and zeros. LitePal's updateAll instead
        // skips fields left at their default value unless setToDefault names them.
        return db.update(tableName(modelClass), values(this), whereClause(conditions), whereArgs(conditions));
    }

    /**
     * Deletes this object's row; returns the number of rows deleted.
     */
    public int delete() {
        long id = getId(this);
        if (id <= 0) {
            return 0;
        }
        Class<?> modelClass = getClass();
        int rows = table(modelClass).delete(tableName(modelClass), ID + " = ?", new String[]{String.valueOf(id)});
        setId(this, 0);
        return rows;
    }

    public static <T extends DataSupport> void saveAll(Collection<T> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        SQLiteDatabase db = table(models.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : models) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return find(modelClass, null, null, ID + " ASC", null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass, null, null, ID + " ASC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static int count(Class<?> modelClass) {
        return count(modelClass, null, null);
    }

    /**
     * Deletes the rows that match, or all rows without conditions; returns their count.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    public static Query where(String... conditions) {
        return new Query().where(conditions);
    }

    public static Query order(String column) {
        return new Query().order(column);
    }

    static <T> List<T> find(Class<T> modelClass, String where, String[] args, String orderBy, String limit) {
        SQLiteDatabase db = table(modelClass);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), null, where, args, null, null, orderBy, limit);
        try {
            List<Field> fields = fields(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, model);
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    static int count(Class<?> modelClass, String where, String[] args) {
        SQLiteDatabase db = table(modelClass);
        Cursor cursor = db.query(tableName(modelClass), new String[]{"COUNT(*)"}, where, args, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /**
     * Opens the database and makes the class's table if needed.
     */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        if (database == null) {
            database = application().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        if (tables.add(modelClass)) {
            // An existing table is never altered, so a field added to a model later gets no column
            // and find throws on it. LitePal instead upgrades its tables when the version in
            // litepal.xml rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(modelClass))
                    .append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                if (!ID.equals(field.getName())) {
                    sql.append(", \"").append(field.getName()).append("\" ").append(columnType(field.getType()));
                }
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to open the database with", e);
        }
    }

    /**
     * The stored fields: non-static, non-transient fields of a supported type, from the class up
     * to DataSupport.
     */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // Other types, such as java.util.Date and associated models, get no column and are not
        // stored, unlike LitePal, which stores Date fields and relations between models.
        return null;
    }

    private static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                if (ID.equals(field.getName())) {
                    continue;
                }
                // Quoted, as the insert and update SQL takes the keys as they are ("from" is a keyword).
                String name = "\"" + field.getName() + "\"";
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void read(Cursor cursor, int index, Field field, Object model) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
        } else if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == byte[].class) {
            field.set(model, cursor.getBlob(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else {
            field.set(model, cursor.getDouble(index));
        }
    }

    private static Field idField(Class<?> modelClass) {
        for (Field field : fields(modelClass)) {
            if (ID.equals(field.getName())) {
                return field;
            }
        }
        throw new IllegalStateException(modelClass.getName() + " has no id field");
    }

    private static long getId(Object model) {
        try {
            return ((Number) idField(model.getClass()).get(model)).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setId(Object model, long id) {
        Field field = idField(model.getClass());
        try {
            if (field.getType() == int.class || field.getType() == Integer.class) {
                field.set(model, (int) id);
            } else {
                field.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
