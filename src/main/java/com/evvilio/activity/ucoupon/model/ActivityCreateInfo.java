/*
 * Holds the values a user enters when creating an activity: text fields, four Calendar dates, a
 * numeric type, a picture and share text. Callers fill it through the setters. They then call
 * isComplete to learn whether every field is set, and hasContent to learn whether any field is.
 * The type starts at -1, which neither check counts as set, so a new instance is incomplete and
 * reports no content.
 */
package com.evvilio.activity.ucoupon.model;

import android.text.TextUtils;

import java.util.Calendar;

public class ActivityCreateInfo {

    /**
     * These three values are the only types isComplete accepts. Any other value, including the
     * starting -1, makes the info incomplete.
     */
    public final static int TYPE_1 = 1;
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;

    private String name;
    private String description;
    private Calendar deadline;
    private Calendar applyDeadline;
    private Calendar voteBegin;
    private Calendar voteEnding;
    private String rule;
    private String picture;
    private String shareText;
    /**
     * -1 marks an unset type. hasContent compares against it, so calling setType(-1) reads the
     * same as never calling it.
     */
    private int type = -1;

    /**
     * Returns true only when all ten fields are set: strings non-empty, calendars non-null and
     * type equal to one of the three constants. The checks stop at the first missing field. For
     * example, a form with everything filled except shareText passes nine checks and returns false
     * at the last one.
     */
    public boolean isComplete() {
        if (TextUtils.isEmpty(name)) return false;
        if (TextUtils.isEmpty(description)) return false;
        if (TextUtils.isEmpty(rule)) return false;
        if (deadline == null) return false;
        if (applyDeadline == null) return false;
        if (voteBegin == null) return false;
        if (voteEnding == null) return false;
        if (type != TYPE_1 && type != TYPE_2 && type != TYPE_3) return false;
        if (TextUtils.isEmpty(picture)) return false;
        if (TextUtils.isEmpty(shareText)) return false;
        return true;
    }

    /**
     * Asks whether any single field is set rather than all of them, so a draft holding only a name
     * returns true at the first check. Empty strings count as unset here, as in isComplete, so a
     * form with only "" strings, null dates and type -1 returns false.
     */
    public boolean hasContent() {
        if (!TextUtils.isEmpty(name)) return true;
        if (!TextUtils.isEmpty(description)) return true;
        if (!TextUtils.isEmpty(rule)) return true;
        if (deadline != null) return true;
        if (applyDeadline != null) return true;
        if (voteBegin != null) return true;
        if (voteEnding != null) return true;
        if (type != -1) return true;
        if (!TextUtils.isEmpty(picture)) return true;
        if (!TextUtils.isEmpty(shareText)) return true;
        return false;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Calendar getDeadline() {
        return deadline;
    }

    public void setDeadline(Calendar deadline) {
        this.deadline = deadline;
    }

    public Calendar getApplyDeadline() {
        return applyDeadline;
    }

    public void setApplyDeadline(Calendar applyDeadline) {
        this.applyDeadline = applyDeadline;
    }

    public Calendar getVoteBegin() {
        return voteBegin;
    }

    public void setVoteBegin(Calendar voteBegin) {
        this.voteBegin = voteBegin;
    }

    public Calendar getVoteEnding() {
        return voteEnding;
    }

    public void setVoteEnding(Calendar voteEnding) {
        this.voteEnding = voteEnding;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Prints name, description, the four dates and rule; each Calendar prints through its own
     * toString.
     */
    @Override
    public String toString() {
        return "ActivityCreateInfo{" +
                "name=\'" + name + '\'' +
                ", description=\'" + description + '\'' +
                ", deadline=" + deadline +
                ", apply_deadline=" + applyDeadline +
                ", vote_begin=" + voteBegin +
                ", vote_ending=" + voteEnding +
                ", rule=\'" + rule + '\'' +
                '}';
    }
}
