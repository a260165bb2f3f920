/*
 * Holds the full detail of one activity. It carries most of the summary fields found in
 * ActivityBrief plus a rule text, invite, ticket and contribution modes, an apply flag, and story
 * and member counts. It is a plain mutable bean with a getter and setter per field and a toString
 * for logging. It implements neither Parcelable nor equals and hashCode, so instances compare by
 * identity. No field carries a serialized-name annotation, so any name-based JSON mapping needs
 * keys spelled exactly like the fields.
 */
package com.evvilio.network.response.data;

import java.util.List;

public class ActivityData {
    private String aid; //活动ID
    private String group_id; // 圈子ID
    private String pic; // 活动海报地址
    /**
     * Named with an underscore so it matches the activity_name key directly, whereas ActivityBrief
     * needs an annotation to map that key onto activityName.
     */
    private String activity_name; // 活动名称
    private String activity_describe; // 活动详情
    /**
     * The boxed Long fields stay null when a value is absent, while the int fields default to 0;
     * unboxing a null deadline into a long throws NullPointerException.
     */
    private Long activity_deadline; // 活动结束时间
    private Long apply_deadline; // 活动申请截止时间
    private Long vote_starttime; // 投票开始时间
    private Long vote_deadline; // 投票截止时间
    private int vote_number; // 每次投票的选票数
    /**
     * The mode fields and is_apply are plain ints; this class attaches no meaning to particular
     * values and checks no range.
     */
    private int invite_mode; // 是否需要邀请
    private int ticket_mode; // 兑奖方式
    private int contribute_mode; // 是否允许贡献
    private int activity_mode; // 活动模式
    /**
     * getTickets and setTickets pass the same list reference in and out without copying it.
     */
    private List<RaffleTicket> tickets; // 兑奖码
    private String creator_avatar; //创建者头像地址
    private String creator_uid; //创建者的UID
    private String creator_nickname; //创建者昵称
    private String group_name; // 圈子名称
    private String activity_rule; // 活动规则
    private int is_apply; // 是否已报名该活动
    /**
     * A String here while the deadline fields are Longs, so comparing them requires parsing first.
     */
    private String server_time; // 服务器时间
    private int story_num; // 活动故事数量
    private int member_num; // 活动参与人数
    private String sponsor; // 主办方
    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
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

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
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

    public String getCreator_avatar() {
        return creator_avatar;
    }

    public void setCreator_avatar(String creator_avatar) {
        this.creator_avatar = creator_avatar;
    }

    public String getCreator_uid() {
        return creator_uid;
    }

    public void setCreator_uid(String creator_uid) {
        this.creator_uid = creator_uid;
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

    public String getActivity_rule() {
        return activity_rule;
    }

    public void setActivity_rule(String activity_rule) {
        this.activity_rule = activity_rule;
    }

    /**
     * Returns the same field as getIs_apply; despite the is prefix the result is an int, so
     * callers compare it with a value rather than test it as a boolean.
     */
    public int isIs_apply() {
        return is_apply;
    }

    public void setIs_apply(int is_apply) {
        this.is_apply = is_apply;
    }

    public int getStory_num() {
        return story_num;
    }

    public void setStory_num(int story_num) {
        this.story_num = story_num;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public int getInvite_mode() {
        return invite_mode;
    }

    public void setInvite_mode(int invite_mode) {
        this.invite_mode = invite_mode;
    }

    public int getTicket_mode() {
        return ticket_mode;
    }

    public void setTicket_mode(int ticket_mode) {
        this.ticket_mode = ticket_mode;
    }

    public int getContribute_mode() {
        return contribute_mode;
    }

    public void setContribute_mode(int contribute_mode) {
        this.contribute_mode = contribute_mode;
    }

    /**
     * A second accessor for is_apply, returning exactly what isIs_apply returns.
     */
    public int getIs_apply() {
        return is_apply;
    }

    public int getActivity_mode() {
        return activity_mode;
    }

    public void setActivity_mode(int activity_mode) {
        this.activity_mode = activity_mode;
    }

    public List<RaffleTicket> getTickets() {
        return tickets;
    }

    public void setTickets(List<RaffleTicket> tickets) {
        this.tickets = tickets;
    }

    /**
     * Lists all twenty-five fields in declaration order for logging; null values print as null,
     * and tickets prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "ActivityData{" +
                "aid='" + aid + '\'' +
                ", group_id='" + group_id + '\'' +
                ", pic='" + pic + '\'' +
                ", activity_name='" + activity_name + '\'' +
                ", activity_describe='" + activity_describe + '\'' +
                ", activity_deadline=" + activity_deadline +
                ", apply_deadline=" + apply_deadline +
                ", vote_starttime=" + vote_starttime +
                ", vote_deadline=" + vote_deadline +
                ", vote_number=" + vote_number +
                ", invite_mode=" + invite_mode +
                ", ticket_mode=" + ticket_mode +
                ", contribute_mode=" + contribute_mode +
                ", activity_mode=" + activity_mode +
                ", tickets=" + tickets +
                ", creator_avatar='" + creator_avatar + '\'' +
                ", creator_uid='" + creator_uid + '\'' +
                ", creator_nickname='" + creator_nickname + '\'' +
                ", group_name='" + group_name + '\'' +
                ", activity_rule='" + activity_rule + '\'' +
                ", is_apply=" + is_apply +
                ", server_time='" + server_time + '\'' +
                ", story_num=" + story_num +
                ", member_num=" + member_num +
                ", sponsor='" + sponsor + '\'' +
                '}';
    }
}
