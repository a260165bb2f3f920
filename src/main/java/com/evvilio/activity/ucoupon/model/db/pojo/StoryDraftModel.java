/*
 * Holds summary fields for a story draft: sid, splash, title, ts, type and hadUpload. It is a
 * plain bean with no ActiveAndroid annotations, so it is not a table, and the number fields
 * default to 0 until they are set.
 */
package com.evvilio.activity.ucoupon.model.db.pojo;

public class StoryDraftModel {

    private String sid;
    private String splash;
    private String title;
    private String ts;
    private int type;
    private int hadUpload;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHadUpload() {
        return hadUpload;
    }

    public void setHadUpload(int hadUpload) {
        this.hadUpload = hadUpload;
    }

    /**
     * The splash field is printed under the label activityPic, so log output shows that name
     * rather than the field name.
     */
    @Override
    public String toString() {
        return "StoryDraftModel{" +
                "sid='" + sid + '\'' +
                ", activityPic='" + splash + '\'' +
                ", title='" + title + '\'' +
                ", ts='" + ts + '\'' +
                ", type=" + type +
                ", hadUpload=" + hadUpload +
                '}';
    }
}
