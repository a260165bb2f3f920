/*
 * Persists JSON story drafts keyed by a unique long Sid in the story_draft table. Drafts can be
 * listed all at once, fetched or deleted by Sid, and written through save(long), which updates an
 * existing Sid row or inserts a new one.
 */
package com.evvilio.activity.ucoupon.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "story_draft", id = "_id")
public class StoryDraftEntry extends Model {

    @Column(name = "Sid", unique = true)
    private long sid;

    @Column(name = "Json")
    private String json;

    public StoryDraftEntry(long sid, String json) {
        this.sid = sid;
        this.json = json;
    }

    public StoryDraftEntry() {
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    /**
     * Returns every stored draft. No ORDER BY is applied, so callers should not rely on any
     * particular order.
     */
    public static List<StoryDraftEntry> getAllLocalStory() {

        return new Select()
                .from(StoryDraftEntry.class)
                .execute();
    }

    public static List<StoryDraftEntry> getStoryById(long sid) {

        return new Select()
                .from(StoryDraftEntry.class)
                .where("Sid = ?", sid)
                .execute();
    }

    /**
     * Sets only the Json column on rows with item's sid. When no row has that sid, nothing is
     * written.
     */
    public static void update(StoryDraftEntry item) {

        new Update(StoryDraftEntry.class)
                .set("Json = ?", item.getJson())
                .where("Sid = ?", item.getSid())
                .execute();
    }

    public static void deleteStoryById(long sid) {
        new Delete().from(StoryDraftEntry.class)
                .where("Sid = ?", sid)
                .execute();
    }

    /**
     * Checks by the argument but updates by this entry's sid field, so pass getSid() for the check
     * to match the row being written. With no existing row, Model.save() inserts; the unique Sid
     * column would make a duplicate insert conflict.
     */
    public void save(long sid) {
        List<StoryDraftEntry> current = getStoryById(sid);
        if (current.size() > 0) {
            update(this);
        } else {
            save();
        }
    }

    @Override
    public String toString() {
        return "StoryDraftEntry{" +
                "sid=" + sid +
                ", json='" + json + '\'' +
                '}';
    }
}
