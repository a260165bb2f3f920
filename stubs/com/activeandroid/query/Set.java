// Stand-in for ActiveAndroid (com.activeandroid, not served by Maven Central): the SET/WHERE part of an
// Update; all arguments are bound as parameters.
package com.activeandroid.query;

import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String set;
    private final List<Object> setArgs = new ArrayList<>();
    private final StringBuilder where = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<>();

    Set(Class<? extends Model> type, String set, Object[] args) {
        this.type = type;
        this.set = set;
        if (args != null) setArgs.addAll(Arrays.asList(args));
    }

    /**
     * Repeated where calls are ANDed here, each adding its arguments; in ActiveAndroid a later
     * where call replaces the earlier clause and its arguments.
     */
    public Set where(String clause, Object... args) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        if (args != null) whereArgs.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        TableInfo table = ActiveAndroid.getTableInfo(type);
        String sql = "UPDATE " + table.getTableName() + " SET " + set + (where.length() > 0 ? " WHERE " + where : "");
        List<Object> all = new ArrayList<>(setArgs);
        all.addAll(whereArgs);
        SQLiteStatement st = ActiveAndroid.getDatabase().compileStatement(sql);
        try {
            TableInfo.bind(st, all);
            st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }
}
