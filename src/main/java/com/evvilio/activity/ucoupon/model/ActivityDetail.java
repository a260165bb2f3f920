package com.evvilio.activity.ucoupon.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.response.data.ActivityData;
import com.evvilio.network.response.data.RaffleTicket;
import com.google.gson.Gson;

import java.util.List;

/**
 * One activity as its detail screens pass it on: the server's ActivityData plus what the screen
 * learnt about it (whether the current user created it, and its total like count). The screens read
 * it under two sets of names for the same data, e.g. getType and getActivityMode.
 */
public class ActivityDetail implements Parcelable {
    private final ActivityData data;
    private boolean isOpen;
    private int extraCount;

    public ActivityDetail(ActivityData data) {
        this.data = data;
    }

    public String getAid() {
        return data.getAid();
    }

    public String getActivityName() {
        return data.getActivity_name();
    }

    public void setActivityName(String name) {
        data.setActivity_name(name);
    }

    public int getActivityMode() {
        return data.getActivity_mode();
    }

    public int getType() {
        return getActivityMode();
    }

    public String getCreatorUid() {
        return data.getCreator_uid();
    }

    public String getPublisherUid() {
        return getCreatorUid();
    }

    public String getPicUrl() {
        return data.getPic();
    }

    public String getImage() {
        return getPicUrl();
    }

    public String getActivityDescribe() {
        return data.getActivity_describe();
    }

    public String getDescription() {
        return getActivityDescribe();
    }

    public Long getActivityDeadline() {
        return data.getActivity_deadline();
    }

    public Long getDeadline() {
        return getActivityDeadline();
    }

    public Long getVoteStartTime() {
        return data.getVote_starttime();
    }

    public List<RaffleTicket> getTickets() {
        return data.getTickets();
    }

    public List<RaffleTicket> getRaffleTickets() {
        return getTickets();
    }

    public boolean hasRaffleTickets() {
        return getTickets() != null && !getTickets().isEmpty();
    }

    /**
     * Ended once the deadline (seconds) is past the server's time, or the device's when the server
     * sent none.
     */
    public boolean isFinished() {
        Long deadline = getActivityDeadline();
        String serverTime = data.getServer_time();
        long now = TextUtils.isEmpty(serverTime) ? System.currentTimeMillis() / 1000 : Long.parseLong(serverTime);
        return deadline != null && deadline < now;
    }

    public boolean isEnded() {
        return isFinished();
    }

    /**
     * True when the current user created the activity.
     */
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setPublisher(boolean publisher) {
        setIsOpen(publisher);
    }

    public boolean isManageable() {
        return isOpen;
    }

    public boolean canManage() {
        return isManageable();
    }

    /**
     * The activity's total like count, i.e. the tickets handed out.
     */
    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public void setTotalLikeNum(int totalLikeNum) {
        setExtraCount(totalLikeNum);
    }

    public int getMemberNum() {
        return data.getMember_num();
    }

    public void setMemberNum(int memberNum) {
        data.setMember_num(memberNum);
    }

    public void setVoteNumber(int voteNumber) {
        data.setVote_number(voteNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(data));
        dest.writeInt(isOpen ? 1 : 0);
        dest.writeInt(extraCount);
    }

    public static final Creator<ActivityDetail> CREATOR = new Creator<ActivityDetail>() {
        @Override
        public ActivityDetail createFromParcel(Parcel in) {
            ActivityDetail detail = new ActivityDetail(new Gson().fromJson(in.readString(), ActivityData.class));
            detail.isOpen = in.readInt() == 1;
            detail.extraCount = in.readInt();
            return detail;
        }

        @Override
        public ActivityDetail[] newArray(int size) {
            return new ActivityDetail[size];
        }
    };
}
