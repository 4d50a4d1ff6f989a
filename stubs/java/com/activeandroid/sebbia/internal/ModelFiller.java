// Stand-in for ActiveAndroid (sebbia fork), com.activeandroid.sebbia.internal.ModelFiller: base of the
// tree's generated <Model>$$ActiveAndroidModelFiller classes, found here by that name.
package com.activeandroid.sebbia.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.Model;

import java.util.HashMap;
import java.util.Map;

public abstract class ModelFiller {
    private static final Map<Class<?>, ModelFiller> fillers = new HashMap<>();

    /** Filler of the model's superclass, when that is itself a model. */
    public ModelFiller superModelFiller;

    public abstract void loadFromCursor(Model entity, Cursor cursor);

    public abstract void fillContentValues(Model entity, ContentValues values);

    public abstract void bindStatement(Model entity, SQLiteStatement stmt, Map<String, Integer> columnIndices);

    public static synchronized ModelFiller of(Class<?> type) {
        ModelFiller filler = fillers.get(type);
        if (filler == null) {
            try {
                filler = (ModelFiller) Class.forName(type.getName() + "$$ActiveAndroidModelFiller").newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No model filler for " + type.getName(), e);
            }
            if (type.getSuperclass() != Model.class) {
                filler.superModelFiller = of(type.getSuperclass());
            }
            fillers.put(type, filler);
        }
        return filler;
    }
}
