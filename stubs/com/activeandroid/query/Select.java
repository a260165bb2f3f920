// Stand-in for ActiveAndroid (com.activeandroid, not served by Maven Central): SELECT query start.
package com.activeandroid.query;

import com.activeandroid.Model;

/** new Select().from(Model.class)[.where(clause, args...)].execute() returns the matching objects. */
public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
