/*
 * Holds one story entry from a network response as public fields, with getters and setters that
 * only read or assign them, so code can use either route. Three fields carry Gson @SerializedName
 * keys that differ from their Java names. equals and hashCode both cover all 27 fields, which
 * gives value equality in lists, sets and maps. The class is Parcelable: writeToParcel emits the
 * fields in a fixed order, the Parcel constructor reads them back in that same order, and the
 * static CREATOR is what Android calls to rebuild instances. Any new field must therefore go into
 * equals, hashCode, writeToParcel and the Parcel constructor at matching positions.
 */
package com.evvilio.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.response.data.StoryFragment;

import java.util.List;

/**
 * Every field can be changed from outside, and equals and hashCode read all of them, so changing a
 * field while an instance sits in a HashSet or is a HashMap key leaves it filed under a stale hash
 * and unfindable there.
 */
public class FriendStoryData implements Parcelable {
    public String avatar;
    public String comments;
    public String curts;
    public String expire;
    public String gender;
    public String pic;
    public String nickname;
    /**
     * The annotation names the JSON key, so the Java field can be renamed as long as the
     * annotation value stays; the comment and like counts are kept as the strings received and
     * must be parsed before any arithmetic.
     */
    @SerializedName("comment_num") public String commentNum;
    @SerializedName("like_num") public String likeNum;
    /**
     * private is a reserved word in Java, so the field cannot take the key's name and the
     * annotation binds that JSON key to priv instead.
     */
    @SerializedName("private") public String priv;
    /**
     * May be null; after a Parcel round trip a non-null list comes back as a new ArrayList, not
     * the original object.
     */
    public List<String> praises;
    public String sid;
    public String splash;
    public String title;
    public String ts;
    public String uid;
    public String sharekey;
    //对应type
    public int type;
    /**
     * These ints and type cannot be null, so an absent value stays 0, and that 0 then takes part
     * in equals and hashCode like any other value.
     */
    public int target_id;
    public int target_type;
    public String target_name;
    public String target_avatar;
    public String target_group_owner;

    public String ptime;
    public String stype;
    //活动名称
    @SerializedName("activity_name") public String activityName;
    /**
     * Parceled with writeTypedList, so each StoryFragment is written by its own writeToParcel and
     * rebuilt through StoryFragment.CREATOR.
     */
    public List<StoryFragment> fragments;

    /**
     * The accessors from here down only return or assign the matching field, with no checks,
     * copies or null handling, so they behave exactly like direct field access.
     */
    public String getTarget_avatar() {
        return target_avatar;
    }

    public void setTarget_avatar(String target_avatar) {
        this.target_avatar = target_avatar;
    }

    public String getTarget_group_owner() {
        return target_group_owner;
    }

    public void setTarget_group_owner(String target_group_owner) {
        this.target_group_owner = target_group_owner;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public String getTarget_name() {
        return target_name;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public String getSharekey() {
        return sharekey;
    }

    public void setSharekey(String sharekey) {
        this.sharekey = sharekey;
    }

    public String getCurts() {
        return curts;
    }

    public void setCurts(String curts) {
        this.curts = curts;
    }

    /**
     * Returns the list object the field holds, so edits made through it change this instance and
     * its hash.
     */
    public List<String> getPraises() {
        return praises;
    }

    public void setPraises(List<String> praises) {
        this.praises = praises;
    }

    public List<StoryFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<StoryFragment> fragments) {
        this.fragments = fragments;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPriv() {
        return priv;
    }

    public void setPriv(String priv) {
        this.priv = priv;
    }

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a
     * FriendStoryData; the int fields are compared first, so a mismatch there returns before any
     * string is examined.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FriendStoryData that = (FriendStoryData) o;

        if (type != that.type) return false;
        if (target_id != that.target_id) return false;
        if (target_type != that.target_type) return false;
        // Each nullable field matches when both sides are null or when equals holds; a null on
        // only one side is a mismatch.
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) return false;
        if (comments != null ? !comments.equals(that.comments) : that.comments != null) return false;
        if (curts != null ? !curts.equals(that.curts) : that.curts != null) return false;
        if (expire != null ? !expire.equals(that.expire) : that.expire != null) return false;
        if (gender != null ? !gender.equals(that.gender) : that.gender != null) return false;
        if (pic != null ? !pic.equals(that.pic) : that.pic != null) return false;
        if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null) return false;
        if (commentNum != null ? !commentNum.equals(that.commentNum) : that.commentNum != null) return false;
        if (likeNum != null ? !likeNum.equals(that.likeNum) : that.likeNum != null) return false;
        if (priv != null ? !priv.equals(that.priv) : that.priv != null) return false;
        // List equality is ordered, so praises of [a, b] and [b, a] do not match.
        if (praises != null ? !praises.equals(that.praises) : that.praises != null) return false;
        if (sid != null ? !sid.equals(that.sid) : that.sid != null) return false;
        if (splash != null ? !splash.equals(that.splash) : that.splash != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (ts != null ? !ts.equals(that.ts) : that.ts != null) return false;
        if (uid != null ? !uid.equals(that.uid) : that.uid != null) return false;
        if (sharekey != null ? !sharekey.equals(that.sharekey) : that.sharekey != null) return false;
        if (target_name != null ? !target_name.equals(that.target_name) : that.target_name != null) return false;
        if (target_avatar != null ? !target_avatar.equals(that.target_avatar) : that.target_avatar != null)
            return false;
        if (target_group_owner != null ? !target_group_owner.equals(that.target_group_owner)
            : that.target_group_owner != null) return false;
        if (ptime != null ? !ptime.equals(that.ptime) : that.ptime != null) return false;
        if (stype != null ? !stype.equals(that.stype) : that.stype != null) return false;
        if (activityName != null ? !activityName.equals(that.activityName) : that.activityName != null) return false;
        // Fragment lists match only when they have the same size and each pair of elements at the
        // same index passes StoryFragment's equals.
        return fragments != null ? fragments.equals(that.fragments) : that.fragments == null;
    }

    /**
     * Mixes the same 27 fields as equals, so equal objects always get equal hashes; each step
     * multiplies by 31 and adds the next field's hash, null counting as 0, and int overflow
     * silently wraps. An instance with every field null or 0 hashes to 0.
     */
    @Override public int hashCode() {
        int result = avatar != null ? avatar.hashCode() : 0;
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + (curts != null ? curts.hashCode() : 0);
        result = 31 * result + (expire != null ? expire.hashCode() : 0);
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (commentNum != null ? commentNum.hashCode() : 0);
        result = 31 * result + (likeNum != null ? likeNum.hashCode() : 0);
        result = 31 * result + (priv != null ? priv.hashCode() : 0);
        result = 31 * result + (praises != null ? praises.hashCode() : 0);
        result = 31 * result + (sid != null ? sid.hashCode() : 0);
        result = 31 * result + (splash != null ? splash.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (ts != null ? ts.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + (sharekey != null ? sharekey.hashCode() : 0);
        // Int fields add their value directly; with only type set to 1, the running result becomes
        // 1 here and is then multiplied by 31 nine more times.
        result = 31 * result + type;
        result = 31 * result + target_id;
        result = 31 * result + target_type;
        result = 31 * result + (target_name != null ? target_name.hashCode() : 0);
        result = 31 * result + (target_avatar != null ? target_avatar.hashCode() : 0);
        result = 31 * result + (target_group_owner != null ? target_group_owner.hashCode() : 0);
        result = 31 * result + (ptime != null ? ptime.hashCode() : 0);
        result = 31 * result + (stype != null ? stype.hashCode() : 0);
        result = 31 * result + (activityName != null ? activityName.hashCode() : 0);
        result = 31 * result + (fragments != null ? fragments.hashCode() : 0);
        return result;
    }

    /**
     * Leaves every reference null and every int 0 until fields are assigned.
     */
    public FriendStoryData() {
    }

    /**
     * 0 means no written field is a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the format: the constructor below must read the same types at the
     * same positions, or every later field is read from the wrong bytes.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.comments);
        dest.writeString(this.curts);
        dest.writeString(this.expire);
        dest.writeString(this.gender);
        dest.writeString(this.pic);
        dest.writeString(this.nickname);
        dest.writeString(this.commentNum);
        dest.writeString(this.likeNum);
        dest.writeString(this.priv);
        // Android writes a null list as a length of -1, which createStringArrayList turns back
        // into null.
        dest.writeStringList(this.praises);
        dest.writeString(this.sid);
        dest.writeString(this.splash);
        dest.writeString(this.title);
        dest.writeString(this.ts);
        dest.writeString(this.uid);
        dest.writeString(this.sharekey);
        // The three ints sit between strings; reading one of them as a string on the other side
        // would shift everything after it.
        dest.writeInt(this.type);
        dest.writeInt(this.target_id);
        dest.writeInt(this.target_type);
        dest.writeString(this.target_name);
        dest.writeString(this.target_avatar);
        dest.writeString(this.target_group_owner);
        dest.writeString(this.ptime);
        dest.writeString(this.stype);
        dest.writeString(this.activityName);
        dest.writeTypedList(this.fragments);
    }

    /**
     * Mirrors writeToParcel step by step; it is protected, so code outside the package and
     * subclasses gets instances through CREATOR.
     */
    protected FriendStoryData(Parcel in) {
        this.avatar = in.readString();
        this.comments = in.readString();
        this.curts = in.readString();
        this.expire = in.readString();
        this.gender = in.readString();
        this.pic = in.readString();
        this.nickname = in.readString();
        this.commentNum = in.readString();
        this.likeNum = in.readString();
        this.priv = in.readString();
        this.praises = in.createStringArrayList();
        this.sid = in.readString();
        this.splash = in.readString();
        this.title = in.readString();
        this.ts = in.readString();
        this.uid = in.readString();
        this.sharekey = in.readString();
        this.type = in.readInt();
        this.target_id = in.readInt();
        this.target_type = in.readInt();
        this.target_name = in.readString();
        this.target_avatar = in.readString();
        this.target_group_owner = in.readString();
        this.ptime = in.readString();
        this.stype = in.readString();
        this.activityName = in.readString();
        // Needs StoryFragment.CREATOR to rebuild each element; a list written as null comes back
        // null.
        this.fragments = in.createTypedArrayList(StoryFragment.CREATOR);
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, so it must keep
     * that name.
     */
    public static final Parcelable.Creator<FriendStoryData> CREATOR = new Parcelable.Creator<FriendStoryData>() {
        @Override public FriendStoryData createFromParcel(Parcel source) {
            return new FriendStoryData(source);
        }

        // Returns an array of the requested size whose slots are all null.
        @Override public FriendStoryData[] newArray(int size) {
            return new FriendStoryData[size];
        }
    };
}
