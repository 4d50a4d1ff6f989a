// Stand-in for ActiveAndroid (sebbia fork), com.activeandroid.sebbia.query.Select: starts a SELECT * query.
package com.activeandroid.sebbia.query;

import com.activeandroid.sebbia.Model;

public class Select {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }
}
