/*
 * Keeps one JSON string per share-record sid in the ActiveAndroid table ShareRecord, where Sid is
 * unique. Callers look a row up with getShareRecord, then either insert a new entry through
 * Model.save() or overwrite the stored JSON with update.
 */
package com.evvilio.activity.ucoupon.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "ShareRecord", id = "_id")
public class ShareRecordEntry extends Model {

    @Column(name = "Json")
    private String json;

    @Column(name = "Sid", unique = true)
    private String sid;

    public ShareRecordEntry(String json, String sid) {
        this.json = json;
        this.sid = sid;
    }

    public ShareRecordEntry() {
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Returns every row whose Sid equals the argument. The unique column keeps this to zero or one
     * rows, so an empty list means nothing is stored yet.
     */
    public static List<ShareRecordEntry> getShareRecord(String sid) {

        return new Select().from(ShareRecordEntry.class).where("Sid = ?", sid).execute();

    }

    /**
     * Rewrites only the Json column of the row whose Sid matches item's sid. When no row matches,
     * nothing is changed and no row is inserted.
     */
    public static void update(ShareRecordEntry item) {
        new Update(ShareRecordEntry.class)
                .set("Json = ?", item.getJson())
                .where("Sid = ?", item.getSid())
                .execute();
    }

    @Override
    public String toString() {
        return "ShareRecordEntry{" +
                "json='" + json + '\'' +
                ", sid='" + sid + '\'' +
                '}';
    }
}
