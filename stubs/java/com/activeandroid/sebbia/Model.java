// Stand-in for ActiveAndroid (sebbia fork), com.activeandroid.sebbia.Model: a saved row of the model's
// table; the column values are moved by the tree's generated <Model>$$ActiveAndroidModelFiller.
package com.activeandroid.sebbia;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.sebbia.internal.ModelFiller;

public abstract class Model {
    private Long id;

    public final Long getId() {
        return id;
    }

    public final void save() {
        String table = ActiveAndroid.tableOf(getClass());
        ContentValues values = new ContentValues();
        ModelFiller.of(getClass()).fillContentValues(this, values);
        ActiveAndroid.log("save " + table + " " + values);
        if (id == null) {
            id = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, ActiveAndroid.ID + "=?", new String[]{id.toString()});
        }
    }

    public final void delete() {
        String table = ActiveAndroid.tableOf(getClass());
        ActiveAndroid.log("delete " + table + " " + id);
        ActiveAndroid.getDatabase().delete(table, ActiveAndroid.ID + "=?", new String[]{String.valueOf(id)});
        id = null;
    }

    /** Reads the row under the cursor into this model. */
    public final void loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(ActiveAndroid.ID));
        ModelFiller.of(getClass()).loadFromCursor(this, cursor);
    }
}
