// Stand-in for ActiveAndroid (com.activeandroid, not served by Maven Central): the table a Model class maps
// to, read by reflection from its @Table and @Column annotations, and the typed parameter binding.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteProgram;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private final Class<? extends Model> type;
    private final String name;
    private final String idName;
    private final Map<String, Field> columns = new LinkedHashMap<>();
    private final List<String> unique = new ArrayList<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column col = f.getAnnotation(Column.class);
                if (col == null) continue;
                f.setAccessible(true);
                String n = col.name().isEmpty() ? f.getName() : col.name();
                columns.put(n, f);
                if (col.unique()) unique.add(n);
            }
        }
    }

    public String getTableName() {
        return name;
    }

    public String getIdName() {
        return idName;
    }

    String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sb.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
            if (unique.contains(e.getKey())) sb.append(" UNIQUE");
        }
        return sb.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) return "TEXT";
        return "INTEGER";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Object v = toSql(e.getValue().get(model));
                String k = e.getKey();
                if (v == null) values.putNull(k);
                else if (v instanceof Long) values.put(k, (Long) v);
                else if (v instanceof Double) values.put(k, (Double) v);
                else if (v instanceof byte[]) values.put(k, (byte[]) v);
                else values.put(k, v.toString());
            }
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        return values;
    }

    /** Makes one model object from the current cursor row. */
    public <T extends Model> T load(Cursor cursor) {
        try {
            Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Model model = ctor.newInstance();
            int idIndex = cursor.getColumnIndex(idName);
            if (idIndex >= 0) model.setId(cursor.getLong(idIndex));
            // A field type not handled below, such as another Model, is left as the constructor
            // set it. ActiveAndroid itself loads a referenced Model from its stored id.
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int i = cursor.getColumnIndex(e.getKey());
                if (i < 0) continue;
                Field f = e.getValue();
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) f.set(model, null);
                } else if (t == String.class) f.set(model, cursor.getString(i));
                else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
                else if (t == byte.class || t == Byte.class) f.set(model, (byte) cursor.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getLong(i) != 0);
                else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                else if (t == char.class || t == Character.class) f.set(model, cursor.getString(i).charAt(0));
                else if (t == byte[].class) f.set(model, cursor.getBlob(i));
                else if (t == Date.class) f.set(model, new Date(cursor.getLong(i)));
                else if (t.isEnum()) f.set(model, enumValue(t, cursor.getString(i)));
            }
            @SuppressWarnings("unchecked") T result = (T) model;
            return result;
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException("cannot load " + type.getName(), ex);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> t, String s) {
        return Enum.valueOf((Class) t, s);
    }

    /** A Java value as SQLite stores it: Long, Double, String, byte[] or null. */
    static Object toSql(Object v) {
        if (v == null || v instanceof String || v instanceof byte[]) return v;
        if (v instanceof Boolean) return ((Boolean) v) ? 1L : 0L;
        if (v instanceof Float || v instanceof Double) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Date) return ((Date) v).getTime();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        // Any other object, including a Model held in a column field, is stored as its toString()
        // text. ActiveAndroid itself stores a referenced Model as its row id.
        return v.toString();
    }

    /** Binds the arguments to the ? placeholders of a statement or query, keeping their types. */
    public static void bind(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = toSql(args.get(i));
            if (v == null) program.bindNull(i + 1);
            else if (v instanceof Long) program.bindLong(i + 1, (Long) v);
            else if (v instanceof Double) program.bindDouble(i + 1, (Double) v);
            else if (v instanceof byte[]) program.bindBlob(i + 1, (byte[]) v);
            else program.bindString(i + 1, (String) v);
        }
    }
}
