// Stand-in for ActiveAndroid (com.activeandroid, not served by Maven Central): DELETE query start.
package com.activeandroid.query;

import com.activeandroid.Model;

/** new Delete().from(Model.class).where(clause, args...).execute() deletes the matching rows (returns null). */
public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
