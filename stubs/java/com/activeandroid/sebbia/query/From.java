// Stand-in for ActiveAndroid (sebbia fork), com.activeandroid.sebbia.query.From: the rows of one model's
// table, narrowed by eq(column, value) (values passed as parameters), read back as models.
package com.activeandroid.sebbia.query;

import android.database.Cursor;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.Model;

import java.util.ArrayList;
import java.util.List;

public class From<T extends Model> {
    private final Class<T> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    From(Class<T> type) {
        this.type = type;
    }

    /**
     * ActiveAndroid's From has no eq and takes where(clause, args) instead; here each call adds an
     * AND-joined column=? test whose argument is String.valueOf(value).
     */
    public From<T> eq(String column, Object value) {
        where.append(where.length() == 0 ? " WHERE " : " AND ").append(column).append("=?");
        args.add(String.valueOf(value));
        return this;
    }

    public List<T> execute() {
        return query("");
    }

    public T executeSingle() {
        List<T> rows = query(" LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<T> query(String limit) {
        String sql = "SELECT * FROM " + ActiveAndroid.tableOf(type) + where + limit;
        ActiveAndroid.log(sql + " " + args);
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = type.getDeclaredConstructor().newInstance();
                model.loadFromCursor(cursor);
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
