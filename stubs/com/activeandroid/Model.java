// Stand-in for ActiveAndroid (com.activeandroid, not served by Maven Central): the base class of stored
// objects. save() inserts the row (or rewrites it once it has an id), delete() removes it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(long id) {
        mId = id;
    }

    /** Writes this object's columns; returns its row id, or -1 when the insert failed (e.g. a unique clash). */
    public final Long save() {
        TableInfo table = ActiveAndroid.getTableInfo(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = table.toValues(this);
        if (mId != null && db.update(table.getTableName(), values, table.getIdName() + " = ?",
                new String[]{String.valueOf(mId)}) > 0) {
            return mId;
        }
        if (mId != null) values.put(table.getIdName(), mId);
        long id = db.insert(table.getTableName(), null, values);
        if (id == -1) return -1L;
        mId = id;
        return mId;
    }

    public final void delete() {
        if (mId == null) return;
        TableInfo table = ActiveAndroid.getTableInfo(getClass());
        ActiveAndroid.getDatabase().delete(table.getTableName(), table.getIdName() + " = ?",
                new String[]{String.valueOf(mId)});
        mId = null;
    }
}
