/*
 * Process-wide store for the activity being set up: its name, description, rule, background,
 * sponsor, deadlines, vote settings, participators, and raffle or coupon details. Each setter
 * updates an in-memory field and writes the same value to preferences through PreferenceUtil. Each
 * getter rereads preferences only while its field still holds its "unset" marker: an empty string,
 * a number of zero or less, or null. isVoteConfigValid and isActivityInfoComplete check the stored
 * values through those getters, and clear resets most of them.
 */
package com.evvilio.activity.ucoupon.common.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorvinix.library.util.JsonUtils;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.util.PreferenceUtil;
import com.evvilio.network.param.CouponParam;
import com.evvilio.network.param.RaffleTicketParam;
import com.evvilio.network.response.SearchUserResponse;

import java.util.List;

import org.json.JSONArray;

public class ActivityPrefs {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ActivityPrefs instance;

    /**
     * The App instance passed in by getInstance; every PreferenceUtil read and write goes through
     * it.
     */
    private Context context;

    private String activityName;  //活动名称
    private String activityDescription; //活动描述
    private String activityRule; //活动规则
    private String activityBg;  //活动背景
    private String activitySponsor; //主办方
    /**
     * Time fields treat zero or less as "not loaded", so their getters reread preferences until a
     * positive value is held; clear stores -1 to mark them unset.
     */
    private long activityDeadline;  //活动结束时间
    private long signDeadline;      //报名截止时间
    private long voteStartTime;     //投票开始时间
    private long voteDeadline;      //投票截止时间
    private long voteType;          //投票方式

    /**
     * An int of zero or less makes getActivityType and getActivityTicketType reread preferences on
     * every call.
     */
    private int activityType;   //活动类型
    private int activityTicketType; //活动票券类型
    /**
     * Boxed so that null can mean "not yet loaded"; once a value is loaded or set, even false, the
     * getter stops reading preferences.
     */
    private Boolean invitedMode; //邀请模式
    private Boolean multiContributeMode; //报名模式
    private Boolean thirdStepComplete;  //第3步优惠券还是抽奖是否配置完成

    /**
     * Loaded lazily from a JSON string kept in preferences.
     */
    private List<SearchUserResponse.UserInfo> participators;    //参与人列表
    private RaffleTicketParam raffleTicketParam;   //抽奖券信息

    private CouponParam couponParam;    //优惠券信息
    private String couponContent;
    private String couponNumber;
    private String couponName;
    private String couponPic;
    private long luckyDrawTime; //抽奖时间

    /**
     * The first call builds the instance from App.getInstance(), so App must exist before any
     * call; later calls return the same object.
     */
    public static synchronized ActivityPrefs getInstance() {
        if (instance == null) {
            synchronized (ActivityPrefs.class) {
                if (instance == null) {
                    instance = new ActivityPrefs(App.getInstance());
                }
            }
        }
        return instance;
    }

    private ActivityPrefs(Context context) {
        this.context = context;
    }

    /**
     * The login flag has no cached field and is read from preferences on every call, with false
     * passed as the default.
     */
    public boolean isLogined() {
        return PreferenceUtil.getBoolean(context, "logined", false);
    }

    public void setLogined(boolean logined) {
        PreferenceUtil.putBoolean(context, "logined", logined);
    }

    /**
     * Writing both the field and the preference means a new process sees the value through the
     * getter.
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
        PreferenceUtil.putString(context, "activity_name", this.activityName);
    }

    public String getActivityName() {
        // A null or empty cached value triggers a reread, so after setting null or an empty string
        // every call goes back to preferences.
        if (TextUtils.isEmpty(activityName)) {
            activityName = PreferenceUtil.getString(context, "activity_name");
        }
        return activityName;
    }

    public void setActivityDescription(String activityDesc) {
        this.activityDescription = activityDesc;
        PreferenceUtil.putString(context, "activity_description", this.activityDescription);
    }

    public String getActivityDescription() {
        if (TextUtils.isEmpty(activityDescription)) {
            activityDescription = PreferenceUtil.getString(context, "activity_description");
        }
        return activityDescription;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
        PreferenceUtil.putString(context, "activity_rule", this.activityRule);
    }

    public String getActivityRule() {
        if (TextUtils.isEmpty(activityRule)) {
            activityRule = PreferenceUtil.getString(context, "activity_rule");
        }
        return activityRule;
    }

    public void setActivityBg(String activityBg) {
        this.activityBg = activityBg;
        PreferenceUtil.putString(context, "activity_bg", this.activityBg);
    }

    public String getActivityBg() {
        if (TextUtils.isEmpty(activityBg)) {
            activityBg = PreferenceUtil.getString(context, "activity_bg");
        }
        return activityBg;
    }

    public void setActivitySponsor(String activitySponsor) {
        this.activitySponsor = activitySponsor;
        PreferenceUtil.putString(context, "activity_sponsor", this.activitySponsor);
    }

    public String getActivitySponsor() {
        if (TextUtils.isEmpty(activitySponsor)) {
            activitySponsor = PreferenceUtil.getString(context, "activity_sponsor");
        }
        return activitySponsor;
    }

    public Long getActivityDeadline() {
        // Example: after clear the stored value is -1, so each call rereads -1 and returns it,
        // which isVoteConfigValid and isActivityInfoComplete treat as unset.
        if (activityDeadline <= 0) {
            activityDeadline = PreferenceUtil.getLong(context, "activity_deadline");
        }
        return activityDeadline;
    }

    public void setActivityDeadline(long activityDeadline) {
        this.activityDeadline = activityDeadline;
        PreferenceUtil.putLong(context, "activity_deadline", this.activityDeadline);
    }

    public Long getSignDeadline() {
        if (signDeadline <= 0) {
            signDeadline = PreferenceUtil.getLong(context, "sign_deadline");
        }
        return signDeadline;
    }

    /**
     * Unboxes the Long, so passing null throws NullPointerException.
     */
    public void setSignDeadline(Long signDeadline) {
        this.signDeadline = signDeadline;
        PreferenceUtil.putLong(context, "sign_deadline", this.signDeadline);
    }

    public Long getVoteStartTime() {
        if (voteStartTime <= 0) {
            voteStartTime = PreferenceUtil.getLong(context, "vote_starttime");
        }
        return voteStartTime;
    }

    public void setVoteStartTime(Long voteStartTime) {
        this.voteStartTime = voteStartTime;
        PreferenceUtil.putLong(context, "vote_starttime", this.voteStartTime);
    }

    public Long getVoteDeadline() {
        if (voteDeadline <= 0) {
            voteDeadline = PreferenceUtil.getLong(context, "vote_deadline");
        }
        return voteDeadline;
    }

    public void setVoteDeadline(Long voteDeadline) {
        this.voteDeadline = voteDeadline;
        PreferenceUtil.putLong(context, "vote_deadline", this.voteDeadline);
    }

    public long getVoteType() {
        // Stored as a long; isVoteConfigValid accepts only 1, 2 or 3.
        if (voteType <= 0) {
            voteType = PreferenceUtil.getLong(context, "vote_type");
        }
        return voteType;
    }

    public void setVoteType(long voteType) {
        this.voteType = voteType;
        PreferenceUtil.putLong(context, "vote_type", this.voteType);
    }

    public boolean isInvitedMode() {
        if (invitedMode == null) {
            invitedMode = PreferenceUtil.getBoolean(context, "invited_mode", false);
        }
        return invitedMode;
    }

    public void setInvitedMode(Boolean invitedMode) {
        this.invitedMode = invitedMode;
        PreferenceUtil.putBoolean(context, "invited_mode", this.invitedMode);
    }

    public boolean isMultiContributeMode() {
        if (multiContributeMode == null) {
            multiContributeMode = PreferenceUtil.getBoolean(context, "multi_contribute_mode", false);
        }
        return multiContributeMode;
    }

    public void setMultiContributeMode(Boolean multiContributeMode) {
        this.multiContributeMode = multiContributeMode;
        PreferenceUtil.putBoolean(context, "multi_contribute_mode", this.multiContributeMode);
    }

    public Integer getActivityTicketType() {
        // Passes 0 as the PreferenceUtil default here, whereas getActivityType passes 1.
        if (activityTicketType <= 0) {
            activityTicketType = PreferenceUtil.getInt(context, "activity_ticket_type", 0);
        }
        return activityTicketType;
    }

    public void setActivityTicketType(Integer activityTicketType) {
        this.activityTicketType = activityTicketType;
        PreferenceUtil.putInt(context, "activity_ticket_type", this.activityTicketType);
    }

    public Integer getActivityType() {
        if (activityType <= 0) {
            this.activityType = PreferenceUtil.getInt(context, "activity_type", 1);
        }
        return this.activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
        PreferenceUtil.putInt(context, "activity_type", this.activityType);
    }

    public List<SearchUserResponse.UserInfo> getParticipators() {
        // Only a null field triggers a load; a list already in memory, even an empty one, is
        // returned as is, and a blank stored string leaves the result null.
        if (participators == null) {
            String str = PreferenceUtil.getString(context, "participators");
            if (!TextUtils.isEmpty(str)) {
                // The anonymous TypeToken keeps the generic element type after erasure, so the
                // JSON is rebuilt as a list of UserInfo.
                participators = JsonUtils.fromJson(new TypeToken<List<SearchUserResponse.UserInfo>>() {
                }.getType(), str);
            }
        }
        return participators;
    }

    /**
     * Builds a JSONArray of uids from getParticipators, for example for a request body.
     */
    public JSONArray getParticipatorUids() {
        List<SearchUserResponse.UserInfo> users = getParticipators();
        // Returns null rather than an empty array when there are no participators, so callers must
        // check for null.
        if (users == null || users.size() <= 0) {
            return null;
        }
        JSONArray uids = new JSONArray();
        // Uids are added in list order, and duplicate users give duplicate uids.
        for (SearchUserResponse.UserInfo userInfo : users) {
            uids.put(userInfo.getUid());
        }
        return uids;
    }

    public void setParticipators(List<SearchUserResponse.UserInfo> participators) {
        this.participators = participators;
        // The list is stored as JSON text, which getParticipators parses back in a later process.
        PreferenceUtil.putString(context, "participators", JsonUtils.toJson(this.participators));
    }

    public RaffleTicketParam getRaffleTicketParam() {
        // Same lazy pattern as getParticipators, but parsed as a single RaffleTicketParam object.
        if (raffleTicketParam == null) {
            String str = PreferenceUtil.getString(context, "raffle_ticket_param");
            if (!TextUtils.isEmpty(str)) {
                raffleTicketParam = JsonUtils.fromJson(RaffleTicketParam.class, str);
            }
        }
        return raffleTicketParam;
    }

    public void setRaffleTicketParam(RaffleTicketParam raffleTicketParam) {
        this.raffleTicketParam = raffleTicketParam;
        PreferenceUtil.putString(context, "raffle_ticket_param", JsonUtils.toJson(this.raffleTicketParam));
    }

    public CouponParam getCouponParam() {
        // Only a null field triggers a load from the stored JSON string.
        if (couponParam == null) {
            String str = PreferenceUtil.getString(context, "coupon_param");
            if (!TextUtils.isEmpty(str)) {
                couponParam = JsonUtils.fromJson(CouponParam.class, str);
            }
        }
        return couponParam;
    }

    public void setCouponParam(CouponParam couponParam) {
        this.couponParam = couponParam;
        PreferenceUtil.putString(context, "coupon_param", JsonUtils.toJson(this.couponParam));
    }

    public String getCouponContent() {
        if (TextUtils.isEmpty(couponContent)) {
            couponContent = PreferenceUtil.getString(context, "coupon_content");
        }
        return couponContent;
    }

    public void setCouponContent(String couponContent) {
        this.couponContent = couponContent;
        PreferenceUtil.putString(context, "coupon_content", this.couponContent);
    }

    public String getCouponNumber() {
        if (TextUtils.isEmpty(couponNumber)) {
            couponNumber = PreferenceUtil.getString(context, "coupon_number");
        }
        return couponNumber;
    }

    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
        PreferenceUtil.putString(context, "coupon_number", this.couponNumber);
    }

    public String getCouponName() {
        if (TextUtils.isEmpty(couponName)) {
            couponName = PreferenceUtil.getString(context, "coupon_name");
        }
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
        PreferenceUtil.putString(context, "coupon_name", this.couponName);
    }

    public long getLuckyDrawTime() {
        // Like the other time fields, a value of zero or less makes this reread preferences.
        if (luckyDrawTime <= 0) {
            luckyDrawTime = PreferenceUtil.getLong(context, "lucky_draw_time");
        }
        return luckyDrawTime;
    }

    public void setLuckyDrawTime(long luckyDrawTime) {
        this.luckyDrawTime = luckyDrawTime;
        PreferenceUtil.putLong(context, "lucky_draw_time", this.luckyDrawTime);
    }

    public String getCouponPic() {
        if (TextUtils.isEmpty(couponPic)) {
            couponPic = PreferenceUtil.getString(context, "coupon_pic");
        }
        return couponPic;
    }

    public void setCouponPic(String couponPic) {
        this.couponPic = couponPic;
        PreferenceUtil.putString(context, "coupon_pic", this.couponPic);
    }

    public Boolean isThirdStepComplete() {
        // Loaded once with false as the PreferenceUtil default, then served from the field.
        if (thirdStepComplete == null) {
            thirdStepComplete = PreferenceUtil.getBoolean(context, "third_step_complete", false);
        }
        return thirdStepComplete;
    }

    public void setThirdStepComplete(Boolean thirdStepComplete) {
        this.thirdStepComplete = thirdStepComplete;
        PreferenceUtil.putBoolean(context, "third_step_complete", this.thirdStepComplete);
    }

    /**
     * Valid only when the activity deadline and vote start time are positive and the vote type is
     * 1, 2 or 3. Example: after clear the vote type is -1, so the result is false even if both
     * times are later set.
     */
    public boolean isVoteConfigValid() {
        long voteType = getVoteType();
        /**活动信息检查*/
        if (getActivityDeadline() <= 0) {
            return false;
        }
        if (getVoteStartTime() <= 0) {
            return false;
        }
        if (voteType == 1 || voteType == 2 || voteType == 3) {
            return true;
        }
        return false;
    }

    /**
     * Requires a non-empty name, background and sponsor, plus a positive activity deadline and
     * vote start time; description, rule, sign deadline and vote deadline are not checked.
     */
    public boolean isActivityInfoComplete() {
        if (TextUtils.isEmpty(getActivityName())) {
            return false;
        }
        if (getActivityDeadline() <= 0) {
            return false;
        }
        if (getVoteStartTime() <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(getActivityBg())) {
            return false;
        }
        if (TextUtils.isEmpty(getActivitySponsor())) {
            return false;
        }
        return true;
    }

    /**
     * Goes through each setter so that memory and preferences both change: strings become null,
     * times -1, types 0, flags false, and the JSON-backed objects null. Coupon content, number,
     * name, picture, lucky draw time and the login flag are left as they are.
     */
    public void clear() {
        setActivityName(null);
        setActivityDescription(null);
        setActivityRule(null);
        setActivityBg(null);
        setActivitySponsor(null);
        setActivityDeadline(-1);
        setSignDeadline(-1L);
        setVoteStartTime(-1L);
        setVoteDeadline(-1L);
        setVoteType(-1);
        setActivityType(0);
        setActivityTicketType(0);
        setMultiContributeMode(false);
        setInvitedMode(false);
        setThirdStepComplete(false);
        setParticipators(null);
        setCouponParam(null);
        setRaffleTicketParam(null);
    }

}
