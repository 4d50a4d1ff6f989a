// Stand-in for ActiveAndroid (sebbia fork), com.activeandroid.sebbia.ActiveAndroid: a small working
// replacement that keeps one SQLite database and creates each model's table from its @Table/@Column
// annotations the first time the model is used.
package com.activeandroid.sebbia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class ActiveAndroid {
    public static final String ID = "Id";

    private static SQLiteOpenHelper helper;
    private static boolean loggingEnabled;
    private static final Map<Class<?>, String> tables = new HashMap<>();

    private ActiveAndroid() {
    }

    /** Opens the database of this application (again, if an earlier one was open). */
    public static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
            tables.clear();
        }
        // Name and version are fixed here and both callbacks are empty, whereas ActiveAndroid
        // reads AA_DB_NAME and AA_DB_VERSION from the manifest and runs migration scripts on
        // upgrade.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void log(String message) {
        if (loggingEnabled) {
            Log.v("ActiveAndroid", message);
        }
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** The model's table name; the table is created from the annotations on first use. */
    public static synchronized String tableOf(Class<? extends Model> type) {
        String name = tables.get(type);
        if (name == null) {
            name = type.getAnnotation(Table.class).name();
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
                        if (column.unique()) {
                            sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
                        }
                    }
                }
            }
            sql.append(')');
            log(sql.toString());
            getDatabase().execSQL(sql.toString());
            tables.put(type, name);
        }
        return name;
    }

    /**
     * Unlike ActiveAndroid, which stores byte[] as BLOB, every type here but String and floating
     * point becomes INTEGER.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }
}
