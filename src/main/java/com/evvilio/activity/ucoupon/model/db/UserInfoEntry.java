/*
 * Caches a user's JSON per user id in the table LemonUser. The field uid is stored in the column
 * UserId, so hand-written query strings must use UserId, as getUserInfo and update do. That column
 * is unique, so each id has at most one row.
 */
package com.evvilio.activity.ucoupon.model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "LemonUser", id = "_id")
public class UserInfoEntry extends Model {
    @Column(name = "UserId", unique = true)
    private String uid;

    @Column(name = "Json")
    private String Json;

    public UserInfoEntry(String uid, String json) {
        this.uid = uid;
        Json = json;
    }

    public UserInfoEntry() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getJson() {
        return Json;
    }

    public void setJson(String json) {
        Json = json;
    }

    /**
     * Filters on the column name UserId, not the field name uid. An empty result means the user is
     * not cached.
     */
    public static List<UserInfoEntry> getUserInfo(String userId) {

        return new Select().from(UserInfoEntry.class).where("UserId = ?", userId).execute();
    }

    /**
     * Writes item's JSON into the row whose UserId equals item's uid. When no row matches, nothing
     * is inserted.
     */
    public static void update(UserInfoEntry item) {

        new Update(UserInfoEntry.class)
                .set("Json = ?", item.getJson())
                .where("UserId = ?", item.getUid())
                .execute();
    }

    @Override
    public String toString() {
        return "UserInfoEntry{" +
                "uid='" + uid + '\'' +
                ", Json='" + Json + '\'' +
                '}';
    }
}
