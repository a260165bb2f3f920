// Stand-in for ActiveAndroid (com.activeandroid, not served by Maven Central): the FROM/WHERE part of a
// Select or Delete. Where-clauses are ANDed; their arguments are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        if (args != null) this.args.addAll(Arrays.asList(args));
        return this;
    }

    /** Select: the matching objects (an empty list when none). Delete: removes the rows and returns null. */
    public <T extends Model> List<T> execute() {
        TableInfo table = ActiveAndroid.getTableInfo(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String tail = where.length() > 0 ? " WHERE " + where : "";
        if (delete) {
            SQLiteStatement st = db.compileStatement("DELETE FROM " + table.getTableName() + tail);
            try {
                TableInfo.bind(st, args);
                st.executeUpdateDelete();
            } finally {
                st.close();
            }
            return null;
        }
        Cursor cursor = db.rawQueryWithFactory((d, driver, editTable, query) -> {
            TableInfo.bind(query, args);
            return new android.database.sqlite.SQLiteCursor(driver, editTable, query);
        }, "SELECT * FROM " + table.getTableName() + tail, null, null);
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) result.add(table.<T>load(cursor));
        } finally {
            cursor.close();
        }
        return result;
    }
}
