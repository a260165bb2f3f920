/*
 * Holds one comment row: author fields, text, a list of praise entries, timestamps and a checked
 * flag. The setDecoded variants pass each value through StoryUtils.resolveImageUrl together with
 * the item's key, while the plain setters store values as given. setKey must therefore run before
 * any decoded setter.
 */
package com.evvilio.activity.ucoupon.model;

import android.text.TextUtils;

import com.evvilio.activity.ucoupon.common.util.StoryUtils;

import java.util.ArrayList;

public class CommentDetail extends BaseDetailItem {
    public String name;
    public int type;
    public String avatar;
    public String content;
    public ArrayList<String> praises;
    public String comment;
    public String ts;
    public String expire;
    public boolean checked;

    public CommentDetail(int viewType) {
        super(viewType);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getPraises() {
        return praises;
    }

    /**
     * Builds a fresh list from the resolved entries and drops any entry that resolves to an empty
     * value. A null or empty input leaves praises as an empty list, never null. For example, three
     * entries where one resolves empty store two.
     */
    public void setDecodedPraises(ArrayList<String> praises) {
        ArrayList<String> temp = new ArrayList<String>();
        if (praises != null && praises.size() > 0) {
            for (String praise : praises) {
                String nombre = StoryUtils.resolveImageUrl(getKey(), praise);
                // Entries that resolve to an empty value are skipped
                if (!TextUtils.isEmpty(nombre)) {
                    temp.add(nombre);
                }
            }
        }
        this.praises = temp;
    }

    /**
     * Copies into a new list, so later changes to the caller's list do not show here. The argument
     * must be non-null, because addAll throws NullPointerException on null.
     */
    public void setPraises(ArrayList<String> praises) {
        ArrayList<String> temp = new ArrayList<String>();
        temp.addAll(praises);
        this.praises = temp;
    }

    public String getComment() {
        return comment;
    }

    public void setDecodedComment(String comment) {
        // Uses the key held at call time, so setting a key afterwards does not change the stored
        // value.
        this.comment = StoryUtils.resolveImageUrl(getKey(), comment);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
