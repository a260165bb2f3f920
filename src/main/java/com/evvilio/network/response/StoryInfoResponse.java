/*
 * Models the full detail of one story as the server sends it. Data holds the story, its author,
 * the linked activity and the counters, and each Fragments entry holds one page's text, images and
 * Audio. Data, Fragments and Audio all implement Serializable, so a parsed story can travel as a
 * Serializable extra; that holds only while every field type stays serializable, as String, int
 * and ArrayList of them are. Keys with underscores are bound through @SerializedName, and the rest
 * match by field name.
 */
package com.evvilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * {"code":0,"data":{"uid","sid","title","splash","type","sharekey","activity_id",
 * "activity_name","activity_pic","activity_creator_uid","activity_creator_avatar","avatar",
 * "nickname","gender","ts","curts","ptime","expire","favor","praises":[],"comments":[],
 * "fragments":[{"fid","describe","images":[],"ts","audio":{"mediaid","duration"}}]}}
 */
public class StoryInfoResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String uid;
        private String sid;
        private String title;
        private String splash;
        /**
         * type is bound as an int, so a JSON number or numeric string is accepted, while any other
         * value makes parsing fail.
         */
        private int type;
        private String sharekey;
        @SerializedName("activity_id")
        private String activityId;
        @SerializedName("activity_name")
        private String activityName;
        /**
         * activityPic and activityCreatorUid are public as well as bound, so callers may read or
         * overwrite them directly, and activityPic has no getter at all.
         */
        @SerializedName("activity_pic")
        public String activityPic;
        @SerializedName("activity_creator_uid")
        public String activityCreatorUid;
        @SerializedName("activity_creator_avatar")
        private String activityCreatorAvatar;
        private String avatar;
        private String nickname;
        private String gender;
        /**
         * ts, curts, ptime and expire are kept as the strings the server sends, so any arithmetic
         * on them needs parsing first.
         */
        private String ts;
        private String curts;
        private String ptime;
        private String expire;
        private String favor;
        /**
         * praises and comments are lists of plain strings, not comment objects, and each stays
         * null when its key is absent from the reply.
         */
        private ArrayList<String> praises;
        private ArrayList<String> comments;
        private ArrayList<Fragments> fragments;

        public String getUid() {
            return uid;
        }

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getSplash() {
            return splash;
        }

        /**
         * splash is the only Data field with a setter, so callers can replace the cover after
         * parsing.
         */
        public void setSplash(String splash) {
            this.splash = splash;
        }

        public int getType() {
            return type;
        }

        public String getSharekey() {
            return sharekey;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getActivityCreatorUid() {
            return activityCreatorUid;
        }

        public String getActivityCreatorAvatar() {
            return activityCreatorAvatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public String getTs() {
            return ts;
        }

        public String getCurts() {
            return curts;
        }

        public String getPtime() {
            return ptime;
        }

        public String getExpire() {
            return expire;
        }

        public String getFavor() {
            return favor;
        }

        public ArrayList<String> getPraises() {
            return praises;
        }

        public ArrayList<String> getComments() {
            return comments;
        }

        public ArrayList<Fragments> getFragments() {
            return fragments;
        }
    }

    /**
     * describe and images are public for direct access, and audio stays null for a page whose JSON
     * has no audio object.
     */
    public static class Fragments implements Serializable {
        private String fid;
        public String describe;
        public ArrayList<String> images;
        private String ts;
        private Audio audio;

        public String getFid() {
            return fid;
        }

        public String getDescribe() {
            return describe;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public String getTs() {
            return ts;
        }

        public Audio getAudio() {
            return audio;
        }
    }

    /**
     * mediaid is kept as a string and duration as an int with no conversion; both stay null and 0
     * when the audio object omits them.
     */
    public static class Audio implements Serializable {
        private String mediaid;
        private int duration;

        public String getMediaid() {
            return mediaid;
        }

        public int getDuration() {
            return duration;
        }
    }
}
