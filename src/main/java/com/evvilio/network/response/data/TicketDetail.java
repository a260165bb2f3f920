/*
 * Holds one ticket record: activity, award and prize fields, filled by Gson from a JSON response
 * and then read or changed through plain getters and setters. Gson reads the keys named in
 * @SerializedName into the camel-case fields and matches every other field by its exact name.
 * equals and hashCode both cover every field, so two records count as the same only when all 22
 * values match. Setters do no checks, and any of them changes the hash.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson sets the package-private fields directly, so code in this package can also bypass the
 * setters.
 */
public class TicketDetail {

    /**
     * Both deadlines are boxed Long, so a key missing from the JSON leaves them null. Primitive
     * fields such as award_id stay 0 instead, so 0 cannot be told apart from an absent value.
     */
    Long activity_deadline;
    String activity_describe;
    String activity_name;

    Long activity_apply_deadline;
    String activity_sponsor;

    /**
     * This is the only floating-point field, so equals and hashCode handle it with their own float
     * rules.
     */
    float award_discount;
    long award_id;
    String award_name;
    int award_remain_num;
    int award_total_num;

    /**
     * These annotations map JSON keys like "prize_hit" onto camel-case fields. The snake_case
     * fields need no annotation because their names already equal the keys.
     */
    @SerializedName("prize_already_used")
    int prizeAlreadyUsed;

    int prize_id;

    int prize_ts;

    @SerializedName("prize_hit")
    int prizeHit;

    @SerializedName("server_time")
    long serverTime;

    String ticket_describe;

    String ticket_pic;
    @SerializedName("ticket_time")
    long ticketTime;
    @SerializedName("ticket_type")
    int ticketType;

    @SerializedName("authority_flag")
    int authorityFlag;

    String activity_creator_avatar;
    String activity_creator_nickname;

    /**
     * Checks the primitive fields first, then each nullable reference field. The first mismatch
     * returns false. Only an object of exactly this runtime class can be equal, so a subclass
     * instance never equals a TicketDetail.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TicketDetail detail = (TicketDetail) o;

        // Float.compare treats NaN as equal to NaN and -0.0f as different from +0.0f, unlike the
        // == operator used for the other primitives.
        if (Float.compare(detail.award_discount, award_discount) != 0) return false;
        if (award_id != detail.award_id) return false;
        if (award_remain_num != detail.award_remain_num) return false;
        if (award_total_num != detail.award_total_num) return false;
        if (prizeAlreadyUsed != detail.prizeAlreadyUsed) return false;
        if (prize_id != detail.prize_id) return false;
        if (prize_ts != detail.prize_ts) return false;
        if (prizeHit != detail.prizeHit) return false;
        if (serverTime != detail.serverTime) return false;
        if (ticketTime != detail.ticketTime) return false;
        if (ticketType != detail.ticketType) return false;
        if (authorityFlag != detail.authorityFlag) return false;
        // This null-safe pattern counts two nulls as equal and null against non-null as unequal.
        // It never calls equals on a null field.
        if (activity_creator_avatar != null ? !activity_creator_avatar.equals(detail.activity_creator_avatar) : detail.activity_creator_avatar != null)
            return false;
        if (activity_creator_nickname != null ? !activity_creator_nickname.equals(detail.activity_creator_nickname) : detail.activity_creator_nickname != null)
            return false;
        if (activity_deadline != null ? !activity_deadline.equals(detail.activity_deadline) : detail.activity_deadline != null)
            return false;
        if (activity_describe != null ? !activity_describe.equals(detail.activity_describe) : detail.activity_describe != null)
            return false;
        if (activity_name != null ? !activity_name.equals(detail.activity_name) : detail.activity_name != null)
            return false;
        if (activity_apply_deadline != null ? !activity_apply_deadline.equals(detail.activity_apply_deadline) : detail.activity_apply_deadline != null)
            return false;
        if (activity_sponsor != null ? !activity_sponsor.equals(detail.activity_sponsor) : detail.activity_sponsor != null)
            return false;
        if (award_name != null ? !award_name.equals(detail.award_name) : detail.award_name != null)
            return false;
        if (ticket_describe != null ? !ticket_describe.equals(detail.ticket_describe) : detail.ticket_describe != null)
            return false;
        // The last field's comparison is returned directly, so reaching this line means all 21
        // earlier fields matched.
        return ticket_pic != null ? ticket_pic.equals(detail.ticket_pic) : detail.ticket_pic == null;

    }

    /**
     * Uses the same field set as equals, so equal objects always produce equal hashes. Each step
     * computes result = 31 * result + fieldHash, with silent int overflow. A null field adds 0.
     */
    @Override
    public int hashCode() {
        int result = activity_creator_avatar != null ? activity_creator_avatar.hashCode() : 0;
        result = 31 * result + (activity_creator_nickname != null ? activity_creator_nickname.hashCode() : 0);
        result = 31 * result + (activity_deadline != null ? activity_deadline.hashCode() : 0);
        result = 31 * result + (activity_describe != null ? activity_describe.hashCode() : 0);
        result = 31 * result + (activity_name != null ? activity_name.hashCode() : 0);
        result = 31 * result + (activity_apply_deadline != null ? activity_apply_deadline.hashCode() : 0);
        result = 31 * result + (activity_sponsor != null ? activity_sponsor.hashCode() : 0);
        // Numerically, -0.0f equals +0.0f, so both hash to 0 here. NaN becomes its canonical bit
        // pattern, which matches equals treating NaN as equal to itself.
        result = 31 * result + (award_discount != +0.0f ? Float.floatToIntBits(award_discount) : 0);
        // Folds the 64-bit id into 32 bits by XOR-ing the high half into the low half. For
        // example, award_id = 4294967296 (1 << 32) gives 0x100000001, which casts to 1.
        result = 31 * result + (int) (award_id ^ (award_id >>> 32));
        result = 31 * result + (award_name != null ? award_name.hashCode() : 0);
        result = 31 * result + award_remain_num;
        result = 31 * result + award_total_num;
        result = 31 * result + prizeAlreadyUsed;
        result = 31 * result + prize_id;
        result = 31 * result + prize_ts;
        result = 31 * result + prizeHit;
        // The two timestamps use the same high-half XOR fold as award_id.
        result = 31 * result + (int) (serverTime ^ (serverTime >>> 32));
        result = 31 * result + (ticket_describe != null ? ticket_describe.hashCode() : 0);
        result = 31 * result + (ticket_pic != null ? ticket_pic.hashCode() : 0);
        result = 31 * result + (int) (ticketTime ^ (ticketTime >>> 32));
        result = 31 * result + ticketType;
        result = 31 * result + authorityFlag;
        return result;
    }

    /**
     * The accessors keep the JSON key spelling, underscores included, so renaming a field does not
     * rename its getter or setter.
     */
    public String getActivity_creator_avatar() {
        return activity_creator_avatar;
    }

    public void setActivity_creator_avatar(String activity_creator_avatar) {
        this.activity_creator_avatar = activity_creator_avatar;
    }

    public String getActivity_creator_nickname() {
        return activity_creator_nickname;
    }

    public void setActivity_creator_nickname(String activity_creator_nickname) {
        this.activity_creator_nickname = activity_creator_nickname;
    }

    public Long getActivity_deadline() {
        return activity_deadline;
    }

    /**
     * Accepts null. equals and hashCode then treat the deadline as absent.
     */
    public void setActivity_deadline(Long activity_deadline) {
        this.activity_deadline = activity_deadline;
    }

    public String getActivity_describe() {
        return activity_describe;
    }

    public void setActivity_describe(String activity_describe) {
        this.activity_describe = activity_describe;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }



    public Long getActivity_apply_deadline() {
        return activity_apply_deadline;
    }

    public void setActivity_apply_deadline(Long activity_apply_deadline) {
        this.activity_apply_deadline = activity_apply_deadline;
    }

    public String getActivity_sponsor() {
        return activity_sponsor;
    }

    public void setActivity_sponsor(String activity_sponsor) {
        this.activity_sponsor = activity_sponsor;
    }

    public float getAward_discount() {
        return award_discount;
    }

    /**
     * Stores any float, including NaN or a negative value, without checks.
     */
    public void setAward_discount(float award_discount) {
        this.award_discount = award_discount;
    }

    public long getAward_id() {
        return award_id;
    }

    public void setAward_id(long award_id) {
        this.award_id = award_id;
    }

    public String getAward_name() {
        return award_name;
    }

    public void setAward_name(String award_name) {
        this.award_name = award_name;
    }

    public int getAward_remain_num() {
        return award_remain_num;
    }

    public void setAward_remain_num(int award_remain_num) {
        this.award_remain_num = award_remain_num;
    }

    public int getAward_total_num() {
        return award_total_num;
    }

    public void setAward_total_num(int award_total_num) {
        this.award_total_num = award_total_num;
    }

    public int getPrizeAlreadyUsed() {
        return prizeAlreadyUsed;
    }

    public void setPrizeAlreadyUsed(int prizeAlreadyUsed) {
        this.prizeAlreadyUsed = prizeAlreadyUsed;
    }

    public int getPrize_id() {
        return prize_id;
    }

    public void setPrize_id(int prize_id) {
        this.prize_id = prize_id;
    }

    public int getPrize_ts() {
        return prize_ts;
    }

    public void setPrize_ts(int prize_ts) {
        this.prize_ts = prize_ts;
    }

    public int getPrizeHit() {
        return prizeHit;
    }

    public void setPrizeHit(int prizeHit) {
        this.prizeHit = prizeHit;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public String getTicket_describe() {
        return ticket_describe;
    }

    public void setTicket_describe(String ticket_describe) {
        this.ticket_describe = ticket_describe;
    }

    public String getTicket_pic() {
        return ticket_pic;
    }

    public void setTicket_pic(String ticket_pic) {
        this.ticket_pic = ticket_pic;
    }

    public long getTicketTime() {
        return ticketTime;
    }

    public void setTicketTime(long ticketTime) {
        this.ticketTime = ticketTime;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public int getAuthorityFlag() {
        return authorityFlag;
    }

    /**
     * As with every setter, calling this on an instance already stored as a hash key or in a hash
     * set changes its hash code. Later lookups for that instance can then miss it.
     */
    public void setAuthorityFlag(int authorityFlag) {
        this.authorityFlag = authorityFlag;
    }
}
