/*
 * Caches a JSON string per story sid, held as a String, in the ActiveAndroid table StoryInfo, with
 * Sid unique. Readers fetch by sid with getStoryInfoList; writers insert through Model.save() or
 * replace the JSON of an existing row with update.
 */
package com.evvilio.activity.ucoupon.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "StoryInfo", id = "_id")
public class StoryInfoEntry extends Model {

    @Column(name = "Json")
    private String json;

    @Column(name = "Sid", unique = true)
    private String sid;

    public StoryInfoEntry(String json, String sid) {
        this.json = json;
        this.sid = sid;
    }

    public StoryInfoEntry() {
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
     * Yields at most one row, because Sid is unique. An empty list means this sid has not been
     * cached.
     */
    public static List<StoryInfoEntry> getStoryInfoList(String sid) {

        return new Select().from(StoryInfoEntry.class).where("Sid = ?", sid).execute();

    }

    /**
     * Replaces only the Json column on the row with item's sid. Other columns and the _id are left
     * alone.
     */
    public static void update(StoryInfoEntry item) {
        new Update(StoryInfoEntry.class)
                .set("Json = ?", item.getJson())
                .where("Sid = ?", item.getSid())
                .execute();
    }

    @Override
    public String toString() {
        return "StoryInfoEntry{" +
                "json='" + json + '\'' +
                ", sid='" + sid + '\'' +
                '}';
    }
}
