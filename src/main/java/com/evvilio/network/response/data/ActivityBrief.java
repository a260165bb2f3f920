/*
 * Holds one activity summary, filled from JSON and passed between Android components as a
 * Parcelable. Most fields map to JSON keys by their own names, and @SerializedName maps three
 * snake_case keys onto camelCase fields. writeToParcel and the Parcel constructor copy all twenty
 * fields in one fixed order, so the two must be changed together. equals and hashCode cover the
 * same twenty fields, so two briefs with identical content behave as one key in sets and maps.
 * Ticket data arrives as a list of RaffleTicket, and getTicketId exposes only the first entry's
 * id.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityBrief implements Parcelable {
    private String aid; // 活动ID
    private String group_id; // 圈子ID
    private String pic; // 海报地址
    /**
     * The JSON key activity_name reaches this field only through the annotation; without it the
     * key would have to be spelled activityName.
     */
    @SerializedName("activity_name")
    private String activityName; // 活动名称
    private String activity_describe; // 活动介绍
    /**
     * Kept as a raw int; nothing in this class gives particular values a meaning or checks their
     * range.
     */
    @SerializedName("activity_mode")
    private int activityMode; // 活动模式

    /**
     * The class has no setter for this field, so its value comes only from JSON parsing or the
     * Parcel constructor.
     */
    @SerializedName("total_like_num")
    private int totalLikeNum;
    /**
     * This field and the three after it are boxed Longs, so an absent value stays null rather than
     * 0; unboxing a null from their getters into a long throws NullPointerException.
     */
    private Long activity_deadline; // 活动截止时间
    private Long apply_deadline; // 活动申请截止时间
    private Long vote_starttime; // 投票开始时间
    private Long vote_deadline; // 投票截止时间
    private int vote_number; // 每次投票的选票数

    //创建者信息
    private String creator_avatar;
    /**
     * The annotation names the same key as the field, so the mapping survives if the field is ever
     * renamed.
     */
    @SerializedName("creator_uid")
    private String creator_uid;
    private String creator_nickname;
    private String group_name;

    private int contribute; // 是否允许用户上传分享
    /**
     * Held as a String, unlike the Long deadlines, so it must be parsed before any comparison with
     * them.
     */
    private String server_time; // 服务器时间
    private String sponsor; // 主办方
    /**
     * Parcelled with writeTypedList and createTypedArrayList through RaffleTicket.CREATOR, so a
     * null list comes back null and an empty list comes back empty.
     */
    private List<RaffleTicket> tickets;

    public int getTotalLikeNum() {
        return totalLikeNum;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public int getContribute() {
        return contribute;
    }

    public void setContribute(int contribute) {
        this.contribute = contribute;
    }

    public String getCreator_nickname() {
        return creator_nickname;
    }

    public void setCreator_nickname(String creator_nickname) {
        this.creator_nickname = creator_nickname;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getCreator_uid() {
        return creator_uid;
    }

    public void setCreator_uid(String creator_uid) {
        this.creator_uid = creator_uid;
    }

    public String getCreator_avatar() {
        return creator_avatar;
    }

    public void setCreator_avatar(String creator_avatar) {
        this.creator_avatar = creator_avatar;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivity_describe() {
        return activity_describe;
    }

    public void setActivity_describe(String activity_describe) {
        this.activity_describe = activity_describe;
    }

    public Long getActivity_deadline() {
        return activity_deadline;
    }

    public void setActivity_deadline(Long activity_deadline) {
        this.activity_deadline = activity_deadline;
    }

    public Long getApply_deadline() {
        return apply_deadline;
    }

    public void setApply_deadline(Long apply_deadline) {
        this.apply_deadline = apply_deadline;
    }

    public Long getVote_starttime() {
        return vote_starttime;
    }

    public void setVote_starttime(Long vote_starttime) {
        this.vote_starttime = vote_starttime;
    }

    public Long getVote_deadline() {
        return vote_deadline;
    }

    public void setVote_deadline(Long vote_deadline) {
        this.vote_deadline = vote_deadline;
    }

    public int getVote_number() {
        return vote_number;
    }

    public void setVote_number(int vote_number) {
        this.vote_number = vote_number;
    }

    public int getActivityMode() {
        return activityMode;
    }

    public void setActivityMode(int activityMode) {
        this.activityMode = activityMode;
    }

    /**
     * Looks only at the first ticket: tickets [A, B] yields A's tid and ignores B, while a null or
     * empty list yields null.
     */
    public String getTicketId() {
        if (tickets != null && tickets.size() > 0) {
            return tickets.get(0).tid;
        }
        return null;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this object's equals
     * and hashCode results.
     */
    public List<RaffleTicket> getTickets() {
        return tickets;
    }

    public void setTickets(List<RaffleTicket> tickets) {
        this.tickets = tickets;
    }

    /**
     * Matches only an object of exactly this class, so subclasses never compare equal. It then
     * compares all twenty fields: primitives with !=, references with null-safe equals, and
     * tickets with List.equals, which compares the elements in order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityBrief that = (ActivityBrief) o;

        if (activityMode != that.activityMode) return false;
        if (totalLikeNum != that.totalLikeNum) return false;
        if (vote_number != that.vote_number) return false;
        if (contribute != that.contribute) return false;
        if (aid != null ? !aid.equals(that.aid) : that.aid != null) return false;
        if (group_id != null ? !group_id.equals(that.group_id) : that.group_id != null)
            return false;
        if (pic != null ? !pic.equals(that.pic) : that.pic != null) return false;
        if (activityName != null ? !activityName.equals(that.activityName) : that.activityName != null)
            return false;
        if (activity_describe != null ? !activity_describe.equals(that.activity_describe) : that.activity_describe != null)
            return false;
        if (activity_deadline != null ? !activity_deadline.equals(that.activity_deadline) : that.activity_deadline != null)
            return false;
        if (apply_deadline != null ? !apply_deadline.equals(that.apply_deadline) : that.apply_deadline != null)
            return false;
        if (vote_starttime != null ? !vote_starttime.equals(that.vote_starttime) : that.vote_starttime != null)
            return false;
        if (vote_deadline != null ? !vote_deadline.equals(that.vote_deadline) : that.vote_deadline != null)
            return false;
        if (creator_avatar != null ? !creator_avatar.equals(that.creator_avatar) : that.creator_avatar != null)
            return false;
        if (creator_uid != null ? !creator_uid.equals(that.creator_uid) : that.creator_uid != null)
            return false;
        if (creator_nickname != null ? !creator_nickname.equals(that.creator_nickname) : that.creator_nickname != null)
            return false;
        if (group_name != null ? !group_name.equals(that.group_name) : that.group_name != null)
            return false;
        if (server_time != null ? !server_time.equals(that.server_time) : that.server_time != null)
            return false;
        if (sponsor != null ? !sponsor.equals(that.sponsor) : that.sponsor != null) return false;
        return tickets != null ? tickets.equals(that.tickets) : that.tickets == null;

    }

    /**
     * Folds the same twenty fields as equals in a fixed order: each step multiplies the running
     * result by 31, adds the field's hash (0 for null) and lets int overflow wrap. Example: with
     * every field null or 0 except contribute = 1, the three steps that follow give 1 × 31³ =
     * 29791. Changing a field after the object is used as a HashMap key or HashSet entry leaves it
     * in the wrong bucket.
     */
    @Override
    public int hashCode() {
        int result = aid != null ? aid.hashCode() : 0;
        result = 31 * result + (group_id != null ? group_id.hashCode() : 0);
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (activityName != null ? activityName.hashCode() : 0);
        result = 31 * result + (activity_describe != null ? activity_describe.hashCode() : 0);
        result = 31 * result + activityMode;
        result = 31 * result + totalLikeNum;
        result = 31 * result + (activity_deadline != null ? activity_deadline.hashCode() : 0);
        result = 31 * result + (apply_deadline != null ? apply_deadline.hashCode() : 0);
        result = 31 * result + (vote_starttime != null ? vote_starttime.hashCode() : 0);
        result = 31 * result + (vote_deadline != null ? vote_deadline.hashCode() : 0);
        result = 31 * result + vote_number;
        result = 31 * result + (creator_avatar != null ? creator_avatar.hashCode() : 0);
        result = 31 * result + (creator_uid != null ? creator_uid.hashCode() : 0);
        result = 31 * result + (creator_nickname != null ? creator_nickname.hashCode() : 0);
        result = 31 * result + (group_name != null ? group_name.hashCode() : 0);
        result = 31 * result + contribute;
        result = 31 * result + (server_time != null ? server_time.hashCode() : 0);
        result = 31 * result + (sponsor != null ? sponsor.hashCode() : 0);
        result = 31 * result + (tickets != null ? tickets.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field, with String values in single quotes; a null prints as 'null', and
     * tickets prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "ActivityBrief{" +
                "aid='" + aid + '\'' +
                ", group_id='" + group_id + '\'' +
                ", pic='" + pic + '\'' +
                ", activityName='" + activityName + '\'' +
                ", activity_describe='" + activity_describe + '\'' +
                ", activityMode=" + activityMode +
                ", totalLikeNum=" + totalLikeNum +
                ", activity_deadline=" + activity_deadline +
                ", apply_deadline=" + apply_deadline +
                ", vote_starttime=" + vote_starttime +
                ", vote_deadline=" + vote_deadline +
                ", vote_number=" + vote_number +
                ", creator_avatar='" + creator_avatar + '\'' +
                ", creator_uid='" + creator_uid + '\'' +
                ", creator_nickname='" + creator_nickname + '\'' +
                ", group_name='" + group_name + '\'' +
                ", contribute=" + contribute +
                ", server_time='" + server_time + '\'' +
                ", sponsor='" + sponsor + '\'' +
                ", tickets=" + tickets +
                '}';
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one;
     * adding, removing or reordering a field here without the same change there shifts every later
     * value. The Long fields go through writeValue, which writes a type tag and so keeps null,
     * where writeLong could not. The flags argument is unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.group_id);
        dest.writeString(this.pic);
        dest.writeString(this.activityName);
        dest.writeString(this.activity_describe);
        dest.writeInt(this.activityMode);
        dest.writeInt(this.totalLikeNum);
        dest.writeValue(this.activity_deadline);
        dest.writeValue(this.apply_deadline);
        dest.writeValue(this.vote_starttime);
        dest.writeValue(this.vote_deadline);
        dest.writeInt(this.vote_number);
        dest.writeString(this.creator_avatar);
        dest.writeString(this.creator_uid);
        dest.writeString(this.creator_nickname);
        dest.writeString(this.group_name);
        dest.writeInt(this.contribute);
        dest.writeString(this.server_time);
        dest.writeString(this.sponsor);
        dest.writeTypedList(this.tickets);
    }

    /**
     * Leaves every field null or 0, to be filled by JSON parsing or through the setters.
     */
    public ActivityBrief() {
    }

    /**
     * Mirrors writeToParcel step for step; each readValue result is cast back to Long and may be
     * null.
     */
    protected ActivityBrief(Parcel in) {
        this.aid = in.readString();
        this.group_id = in.readString();
        this.pic = in.readString();
        this.activityName = in.readString();
        this.activity_describe = in.readString();
        this.activityMode = in.readInt();
        this.totalLikeNum = in.readInt();
        this.activity_deadline = (Long) in.readValue(Long.class.getClassLoader());
        this.apply_deadline = (Long) in.readValue(Long.class.getClassLoader());
        this.vote_starttime = (Long) in.readValue(Long.class.getClassLoader());
        this.vote_deadline = (Long) in.readValue(Long.class.getClassLoader());
        this.vote_number = in.readInt();
        this.creator_avatar = in.readString();
        this.creator_uid = in.readString();
        this.creator_nickname = in.readString();
        this.group_name = in.readString();
        this.contribute = in.readInt();
        this.server_time = in.readString();
        this.sponsor = in.readString();
        this.tickets = in.createTypedArrayList(RaffleTicket.CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an array of
     * null slots.
     */
    public static final Parcelable.Creator<ActivityBrief> CREATOR = new Parcelable.Creator<ActivityBrief>() {
        @Override
        public ActivityBrief createFromParcel(Parcel source) {
            return new ActivityBrief(source);
        }

        @Override
        public ActivityBrief[] newArray(int size) {
            return new ActivityBrief[size];
        }
    };
}
