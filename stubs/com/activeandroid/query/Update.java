// Stand-in for ActiveAndroid (com.activeandroid, not served by Maven Central): UPDATE query start.
package com.activeandroid.query;

import com.activeandroid.Model;

/** new Update(Model.class).set("Col = ?", value).where("Key = ?", key).execute() */
public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Set set(String set, Object... args) {
        return new Set(type, set, args);
    }
}
