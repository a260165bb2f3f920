/*
 * Holds one consumption record: the consumer's nickname, avatar, uid, username and mobile,
 * together with award, prize, time, price, money, story and ticket-description values. Most fields
 * are filled from JSON through @SerializedName keys. The record moves between Android components
 * as a Parcelable, and writeToParcel and the Parcel constructor handle the same fourteen fields in
 * one shared order. equals and hashCode use those same fourteen fields. As a ConsumptionItem, it
 * can sit in the same collection as ConsumptionSum entries.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConsumptionDetail extends ConsumptionItem implements Parcelable {
    @SerializedName("consume_nickname")
    String nickName;
    @SerializedName("consume_avatar")
    String avatar;
    @SerializedName("award_id")
    long awardId;

    /**
     * The field is named id but is filled from the consume_uid key, so getId returns that value.
     */
    @SerializedName("consume_uid")
    String id;

    @SerializedName("consume_price")
    float price;
    // 奖品码
    @SerializedName("prize_id")
    String prizedId;

    @SerializedName("prize_time")
    long prizeTime;
    @SerializedName("award_name")
    String awardName;

    @SerializedName("consume_ts")
    long consumeTime;

    // 活动的故事ID
    @SerializedName("story_id")
    int storyId;

    /**
     * This field and the next two have no annotation, so each maps only a JSON key spelled exactly
     * like the field; the Parcel code and equals still include them.
     */
    float money;

    String username;
    String mobile;
    /**
     * The annotation repeats the field name, so the key stays ticketDescribe even if the field is
     * renamed.
     */
    @SerializedName("ticketDescribe")
    String ticketDescribe;

    /**
     * Requires exactly the same class, then compares six primitives and eight Strings. The floats
     * go through Float.compare, which treats NaN as equal to NaN and 0.0f as different from -0.0f,
     * and the Strings compare null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConsumptionDetail that = (ConsumptionDetail) o;

        if (awardId != that.awardId) return false;
        if (Float.compare(that.price, price) != 0) return false;
        if (prizeTime != that.prizeTime) return false;
        if (consumeTime != that.consumeTime) return false;
        if (storyId != that.storyId) return false;
        if (Float.compare(that.money, money) != 0) return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null)
            return false;
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (prizedId != null ? !prizedId.equals(that.prizedId) : that.prizedId != null)
            return false;
        if (awardName != null ? !awardName.equals(that.awardName) : that.awardName != null)
            return false;
        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;
        if (mobile != null ? !mobile.equals(that.mobile) : that.mobile != null) return false;
        return ticketDescribe != null ? ticketDescribe.equals(that.ticketDescribe) : that.ticketDescribe == null;

    }

    /**
     * Combines the same fourteen fields with the multiply-by-31 scheme. A long folds its high half
     * into its low half: awardId = 4294967296 (1 << 32) gives 4294967296 ^ 1 = 4294967297, which
     * casts to the int 1. A float uses its bit pattern, except that 0.0f and -0.0f both compare
     * equal to +0.0f and hash to 0; this stays consistent with equals, which only requires equal
     * objects to share a hash.
     */
    @Override
    public int hashCode() {
        int result = nickName != null ? nickName.hashCode() : 0;
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (int) (awardId ^ (awardId >>> 32));
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (price != +0.0f ? Float.floatToIntBits(price) : 0);
        result = 31 * result + (prizedId != null ? prizedId.hashCode() : 0);
        result = 31 * result + (int) (prizeTime ^ (prizeTime >>> 32));
        result = 31 * result + (awardName != null ? awardName.hashCode() : 0);
        result = 31 * result + (int) (consumeTime ^ (consumeTime >>> 32));
        result = 31 * result + storyId;
        result = 31 * result + (money != +0.0f ? Float.floatToIntBits(money) : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        result = 31 * result + (ticketDescribe != null ? ticketDescribe.hashCode() : 0);
        return result;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPrizedId() {
        return prizedId;
    }

    public void setPrizedId(String prizedId) {
        this.prizedId = prizedId;
    }

    public long getAwardId() {
        return awardId;
    }

    public void setAwardId(long awardId) {
        this.awardId = awardId;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public long getPrizeTime() {
        return prizeTime;
    }

    public void setPrizeTime(long prizeTime) {
        this.prizeTime = prizeTime;
    }

    public long getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(long consumeTime) {
        this.consumeTime = consumeTime;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTicketDescribe() {
        return ticketDescribe;
    }

    public void setTicketDescribe(String ticketDescribe) {
        this.ticketDescribe = ticketDescribe;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only this class's fields; ConsumptionItem declares none, so the superclass has
     * nothing to parcel. The order must match the Parcel constructor exactly, and the flags
     * argument is unused.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeLong(this.awardId);
        dest.writeString(this.id);
        dest.writeFloat(this.price);
        dest.writeString(this.prizedId);
        dest.writeLong(this.prizeTime);
        dest.writeString(this.awardName);
        dest.writeLong(this.consumeTime);
        dest.writeInt(this.storyId);
        dest.writeFloat(this.money);
        dest.writeString(this.username);
        dest.writeString(this.mobile);
        dest.writeString(this.ticketDescribe);
    }

    /**
     * Every field starts null or 0 until JSON parsing or the setters fill it.
     */
    public ConsumptionDetail() {
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; the numeric fields are
     * primitives, so they always come back with a value and never null.
     */
    protected ConsumptionDetail(Parcel in) {
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.awardId = in.readLong();
        this.id = in.readString();
        this.price = in.readFloat();
        this.prizedId = in.readString();
        this.prizeTime = in.readLong();
        this.awardName = in.readString();
        this.consumeTime = in.readLong();
        this.storyId = in.readInt();
        this.money = in.readFloat();
        this.username = in.readString();
        this.mobile = in.readString();
        this.ticketDescribe = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR; createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of null slots.
     */
    public static final Parcelable.Creator<ConsumptionDetail> CREATOR = new Parcelable.Creator<ConsumptionDetail>() {
        @Override
        public ConsumptionDetail createFromParcel(Parcel source) {
            return new ConsumptionDetail(source);
        }

        @Override
        public ConsumptionDetail[] newArray(int size) {
            return new ConsumptionDetail[size];
        }
    };
}
