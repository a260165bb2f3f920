/*
 * Holds one lottery ticket record, with activity, award, prize and ticket details, as public
 * fields with no accessors. equals and hashCode compare and mix all 22 fields, so two records are
 * equal only if every value matches. The class is Parcelable: writeToParcel writes the fields in
 * declaration order, the Parcel constructor reads them back in that order with matching string,
 * int and long reads, and CREATOR is the entry point Android uses to rebuild instances. Any new
 * field must go into equals, hashCode and both Parcel members at matching positions.
 */
package com.evvilio.network.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All fields are public and mutable, and equals and hashCode read every one, so changing a field
 * while an instance is a HashSet member or HashMap key leaves it under a stale hash.
 */
public class LotteryTicketInfo implements Parcelable {
    /**
     * 活动发起者的头像地址
     */
    public String activity_creator_avatar;
    /**
     * 活动发起者的昵称
     */
    public String activity_creator_nickname;
    /**
     * 活动截止日期
     */
    public String activity_deadline;
    /**
     * 活动描述
     */
    public String activity_describe;
    /**
     * 活动名称
     */
    public String activity_name;
    /**
     * 活动申请截止日期
     */
    public String activity_apply_deadline;
    /**
     * 活动的赞助商名称
     */
    public String activity_sponsor;
    /**
     * 奖项折扣
     */
    public String award_discount;
    /**
     * 奖项 ID
     */
    public String award_id;
    /**
     * 奖项名称
     */
    public String award_name;
    /**
     * 奖项剩余数量
     */
    public String award_remain_num;
    /**
     * 奖项总数
     */
    public String award_total_num;
    /**
     * 该奖品是否已被使用
     */
    public int prize_already_used;
    /**
     * 奖品 ID
     */
    public String prize_id;
    /**
     * 用户的 uid
     */
    public String prize_uid;
    /**
     * 是否中奖
     */
    public int prize_hit;
    /**
     * 中奖时间
     */
    public String prize_ts;
    /**
     * 服务器时间
     */
    public long server_time;
    /**
     * 对该抽奖券的描述
     */
    public String ticket_describe;
    /**
     * 抽奖券图片 URL
     */
    public String ticket_pic;
    /**
     * 抽奖券时间
     */
    public long ticket_time;
    /**
     * 抽奖券类型
     */
    public int ticket_type;

    /**
     * Needs the exact same runtime class; the five primitive fields are checked first, so a
     * mismatch there returns before any string is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LotteryTicketInfo that = (LotteryTicketInfo) o;

        if (prize_already_used != that.prize_already_used) return false;
        if (prize_hit != that.prize_hit) return false;
        // server_time takes part in equality, so two records that differ only in server_time are
        // not equal.
        if (server_time != that.server_time) return false;
        if (ticket_time != that.ticket_time) return false;
        if (ticket_type != that.ticket_type) return false;
        // Each string matches when both are null or when equals holds; a null on one side only is
        // a mismatch.
        if (activity_creator_avatar != null
            ? !activity_creator_avatar.equals(that.activity_creator_avatar)
            : that.activity_creator_avatar != null) {
            return false;
        }
        if (activity_creator_nickname != null
            ? !activity_creator_nickname.equals(that.activity_creator_nickname)
            : that.activity_creator_nickname != null) {
            return false;
        }
        if (activity_deadline != null ? !activity_deadline.equals(that.activity_deadline)
            : that.activity_deadline != null) {
            return false;
        }
        if (activity_describe != null ? !activity_describe.equals(that.activity_describe)
            : that.activity_describe != null) {
            return false;
        }
        if (activity_name != null ? !activity_name.equals(that.activity_name)
            : that.activity_name != null) {
            return false;
        }
        if (activity_apply_deadline != null
            ? !activity_apply_deadline.equals(that.activity_apply_deadline)
            : that.activity_apply_deadline != null) {
            return false;
        }
        if (activity_sponsor != null ? !activity_sponsor.equals(that.activity_sponsor)
            : that.activity_sponsor != null) {
            return false;
        }
        if (award_discount != null ? !award_discount.equals(that.award_discount)
            : that.award_discount != null) {
            return false;
        }
        if (award_id != null ? !award_id.equals(that.award_id) : that.award_id != null) {
            return false;
        }
        if (award_name != null ? !award_name.equals(that.award_name) : that.award_name != null) {
            return false;
        }
        if (award_remain_num != null ? !award_remain_num.equals(that.award_remain_num)
            : that.award_remain_num != null) {
            return false;
        }
        if (award_total_num != null ? !award_total_num.equals(that.award_total_num)
            : that.award_total_num != null) {
            return false;
        }
        if (prize_id != null ? !prize_id.equals(that.prize_id) : that.prize_id != null) {
            return false;
        }
        if (prize_uid != null ? !prize_uid.equals(that.prize_uid) : that.prize_uid != null) {
            return false;
        }
        if (prize_ts != null ? !prize_ts.equals(that.prize_ts) : that.prize_ts != null) {
            return false;
        }
        if (ticket_describe != null ? !ticket_describe.equals(that.ticket_describe)
            : that.ticket_describe != null) {
            return false;
        }
        // The last field decides the result directly, returning true only when ticket_pic also
        // matches.
        return ticket_pic != null ? ticket_pic.equals(that.ticket_pic) : that.ticket_pic == null;
    }

    /**
     * Walks all 22 fields in declaration order, multiplying by 31 and adding each hash, with null
     * as 0 and int overflow wrapping; it covers exactly the fields equals compares, so equal
     * records hash alike.
     */
    @Override
    public int hashCode() {
        int result = activity_creator_avatar != null ? activity_creator_avatar.hashCode() : 0;
        result = 31 * result + (activity_creator_nickname != null
            ? activity_creator_nickname.hashCode()
            : 0);
        result = 31 * result + (activity_deadline != null ? activity_deadline.hashCode() : 0);
        result = 31 * result + (activity_describe != null ? activity_describe.hashCode() : 0);
        result = 31 * result + (activity_name != null ? activity_name.hashCode() : 0);
        result = 31 * result + (activity_apply_deadline != null
            ? activity_apply_deadline.hashCode()
            : 0);
        result = 31 * result + (activity_sponsor != null ? activity_sponsor.hashCode() : 0);
        result = 31 * result + (award_discount != null ? award_discount.hashCode() : 0);
        result = 31 * result + (award_id != null ? award_id.hashCode() : 0);
        result = 31 * result + (award_name != null ? award_name.hashCode() : 0);
        result = 31 * result + (award_remain_num != null ? award_remain_num.hashCode() : 0);
        result = 31 * result + (award_total_num != null ? award_total_num.hashCode() : 0);
        // Int fields add their raw value, so a prize_already_used of 1 adds 1 before the next
        // multiply.
        result = 31 * result + prize_already_used;
        result = 31 * result + (prize_id != null ? prize_id.hashCode() : 0);
        result = 31 * result + (prize_uid != null ? prize_uid.hashCode() : 0);
        result = 31 * result + prize_hit;
        result = 31 * result + (prize_ts != null ? prize_ts.hashCode() : 0);
        // A long is folded into 32 bits by XORing its high half into its low half, the same value
        // Long.hashCode gives: a server_time of 4294967301 (2^32 + 5) gives 0x100000005 ^ 0x1 =
        // 0x100000004, whose low 32 bits are 4.
        result = 31 * result + (int) (server_time ^ (server_time >>> 32));
        result = 31 * result + (ticket_describe != null ? ticket_describe.hashCode() : 0);
        result = 31 * result + (ticket_pic != null ? ticket_pic.hashCode() : 0);
        // ticket_time is folded the same way, so only its two 32-bit halves combined by XOR affect
        // the hash.
        result = 31 * result + (int) (ticket_time ^ (ticket_time >>> 32));
        result = 31 * result + ticket_type;
        return result;
    }

    /**
     * Leaves strings null, ints 0 and longs 0L.
     */
    public LotteryTicketInfo() {
    }

    /**
     * 0 because no written field is a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * The sequence and width of each write are the format: three ints and two longs sit among the
     * strings, and the constructor must issue readInt and readLong at those same positions.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activity_creator_avatar);
        dest.writeString(this.activity_creator_nickname);
        dest.writeString(this.activity_deadline);
        dest.writeString(this.activity_describe);
        dest.writeString(this.activity_name);
        dest.writeString(this.activity_apply_deadline);
        dest.writeString(this.activity_sponsor);
        dest.writeString(this.award_discount);
        dest.writeString(this.award_id);
        dest.writeString(this.award_name);
        dest.writeString(this.award_remain_num);
        dest.writeString(this.award_total_num);
        dest.writeInt(this.prize_already_used);
        dest.writeString(this.prize_id);
        dest.writeString(this.prize_uid);
        dest.writeInt(this.prize_hit);
        dest.writeString(this.prize_ts);
        // writeLong takes 8 bytes; reading it back with readInt would leave every later field
        // misaligned.
        dest.writeLong(this.server_time);
        dest.writeString(this.ticket_describe);
        dest.writeString(this.ticket_pic);
        dest.writeLong(this.ticket_time);
        dest.writeInt(this.ticket_type);
    }

    /**
     * Reads back in exactly the writeToParcel order; it is protected, so code outside the package
     * and subclasses builds instances through CREATOR.
     */
    protected LotteryTicketInfo(Parcel in) {
        this.activity_creator_avatar = in.readString();
        this.activity_creator_nickname = in.readString();
        this.activity_deadline = in.readString();
        this.activity_describe = in.readString();
        this.activity_name = in.readString();
        this.activity_apply_deadline = in.readString();
        this.activity_sponsor = in.readString();
        this.award_discount = in.readString();
        this.award_id = in.readString();
        this.award_name = in.readString();
        this.award_remain_num = in.readString();
        this.award_total_num = in.readString();
        this.prize_already_used = in.readInt();
        this.prize_id = in.readString();
        this.prize_uid = in.readString();
        this.prize_hit = in.readInt();
        this.prize_ts = in.readString();
        this.server_time = in.readLong();
        this.ticket_describe = in.readString();
        this.ticket_pic = in.readString();
        this.ticket_time = in.readLong();
        this.ticket_type = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<LotteryTicketInfo> CREATOR =
        new Parcelable.Creator<LotteryTicketInfo>() {
            @Override public LotteryTicketInfo createFromParcel(Parcel source) {
                return new LotteryTicketInfo(source);
            }

            // Returns an array of the requested size with every slot null.
            @Override public LotteryTicketInfo[] newArray(int size) {
                return new LotteryTicketInfo[size];
            }
        };
}
