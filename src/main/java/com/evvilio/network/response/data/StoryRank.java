/*
 * Holds one story's place in an activity ranking and gives it value equality over all nine fields,
 * so two entries are equal only when every field matches. That lets entries work in sets, as map
 * keys or in list comparisons.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One story in an activity's ranking: {"sid","sharekey","avatar","title","story_uid",
 * "story_avatar","rank","like_num","activity_ended"}.
 */
public class StoryRank {
    private String sid;
    private String sharekey;
    private String avatar;
    private String title;
    private String story_uid;
    private String story_avatar;
    private int rank;
    private int like_num;
    @SerializedName("activity_ended")
    private boolean activityEnded;

    public String getSid() {
        return sid;
    }

    public String getSharekey() {
        return sharekey;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getStory_uid() {
        return story_uid;
    }

    public String getStory_avatar() {
        return story_avatar;
    }

    public int getRank() {
        return rank;
    }

    public int getLike_num() {
        return like_num;
    }

    public boolean isActivityEnded() {
        return activityEnded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof keeps equality symmetric, so a
        // subclass instance never equals a plain StoryRank.
        if (o == null || getClass() != o.getClass()) return false;
        StoryRank that = (StoryRank) o;
        return rank == that.rank && like_num == that.like_num && activityEnded == that.activityEnded
                && Objects.equals(sid, that.sid) && Objects.equals(sharekey, that.sharekey)
                && Objects.equals(avatar, that.avatar) && Objects.equals(title, that.title)
                && Objects.equals(story_uid, that.story_uid) && Objects.equals(story_avatar, that.story_avatar);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares; adding a field to one method without the
        // other breaks hash-based collections.
        return Objects.hash(sid, sharekey, avatar, title, story_uid, story_avatar, rank, like_num, activityEnded);
    }
}
