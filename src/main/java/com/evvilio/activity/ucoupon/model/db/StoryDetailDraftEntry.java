/*
 * Stores one JSON draft per long Sid in the story_detail_draft table, with Sid unique. save(long)
 * picks between update, which rewrites Json on an existing row, and Model.save(), which inserts. A
 * second draft for the same Sid therefore replaces the first instead of colliding with the unique
 * column.
 */
package com.evvilio.activity.ucoupon.model.db;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "story_detail_draft", id = "_id")
public class StoryDetailDraftEntry extends Model {
    @Column(name = "Sid", unique = true)
    private long sid;

    @Column(name = "Json")
    private String json;

    public StoryDetailDraftEntry() {
    }

    public StoryDetailDraftEntry(long sid, String json) {
        this.sid = sid;
        this.json = json;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "StoryDetailDraftEntry{" +
                "sid=" + sid +
                ", json='" + json + '\'' +
                '}';
    }


    public static List<StoryDetailDraftEntry> getStoryDraftDetail(long sid) {
        return new Select()
                .from(StoryDetailDraftEntry.class)
                .where("Sid = ?", sid)
                .execute();
    }

    /**
     * Matches on Sid rather than on the ActiveAndroid _id, so it also works for an entry object
     * that was built in memory and never loaded from the table.
     */
    public static void update(StoryDetailDraftEntry item) {

        new Update(StoryDetailDraftEntry.class)
                .set("Json = ?", item.getJson())
                .where("Sid = ?", item.getSid())
                .execute();
    }

    /**
     * Removes all rows with this Sid. The log line runs only when the delete call returns a
     * non-null list.
     */
    public static void deleteById(long sid) {
        List<StoryDetailDraftEntry> deleted = new Delete().from(StoryDetailDraftEntry.class)
                .where("Sid = ?", sid)
                .execute();

        if (deleted != null) Log.d("DraftEditActivity", "deleteById size=" + deleted.size());
    }

    /**
     * The lookup uses the argument, while update(this) matches on this entry's own sid, so the two
     * agree only when the caller passes getSid(). Example: if sid 42 already has a row, its Json
     * is overwritten; otherwise a new row is inserted.
     */
    public void save(long sid) {
        List<StoryDetailDraftEntry> current = getStoryDraftDetail(sid);
        if (current.size() > 0) {
            update(this);
        } else {
            save();
        }
    }

}
