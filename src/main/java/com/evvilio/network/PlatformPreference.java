/*
 * Keeps the signed-in user's account data in one private SharedPreferences file, with an in-memory
 * copy of each value in the single enum instance. Each setter writes its key with apply() and then
 * updates the copy. Each getter returns the copy, and most getters reload it from the file when
 * the copy is unset. init must run first, since each setter and each reload goes through the
 * preferences handle it creates.
 */
package com.evvilio.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 这里存储平台全局持久化信息
 */
public enum PlatformPreference {
    /**
     * Single shared instance; all state lives in its fields, so every caller sees the same cached
     * values.
     */
    INSTANCE;

    /**
     * Name of the one preferences file that holds every key below; it is opened in private mode.
     */
    public static final String SHARED_PREFERENCES_COMMON_FILE = "lemon_shared_file";   // 声明所有preference文件名称常量

    /**
     * Keys under which each value is stored in that file; renaming one makes values already stored
     * under the old key unreadable.
     */
    public static final String LEMON_KEY_UID = "user_id_key";
    public static final String LEMON_KEY_SENIOR = "senior";
    public static final String LEMON_KEY_TOKEN = "user_token_key";
    public static final String LEMON_KEY_MOBILE = "user_mobile_key";
    public static final String LEMON_ACCOUNT_TYPE = "account_type_key";
    public static final String LEMON_NICK_NAME = "user_nick_name";
    public static final String USER_AVATAR = "user_avatar";
    public static final String LEMON_IM_PWD = "im_pwd_key";
    public static final String LEMON_IM_UID = "im_uid_key";
    public static final String LEMON_KEY_GROUP_ID = "group_id";

    /**
     * Values stored under LEMON_ACCOUNT_TYPE; ACCOUNT_TYPE_MOBILE is both the default when nothing
     * is stored and the value clear() restores.
     */
    public static final int ACCOUNT_TYPE_MOBILE = 0;
    public static final int ACCOUNT_TYPE_WEIXIN = 1;
    public static final int ACCOUNT_TYPE_UID = 2;


    /**
     * Set by init and null until then, so any setter or reload before init throws a
     * NullPointerException.
     */
    private SharedPreferences mPref;
    /**
     * Cached copies of stored values: the boxed Integers use null to mean not yet loaded, and the
     * strings reload while null or empty.
     */
    private Integer mAccountType;
    private String mUserId;
    private String mToken;
    private String mUserMobile;
    private String mNickName;
    private String mUserAvatar;
    private String mImPwd;
    private Integer mSenior;
    private String mImUid;
    private String mGroupId;

    public void init(Context context) {
        mPref = context.getSharedPreferences(SHARED_PREFERENCES_COMMON_FILE, Context.MODE_PRIVATE);
    }


    /**
     * Saves a full login as six separate apply() writes; each setter also replaces its cached
     * copy, so the getters see the new values at once, even before the asynchronous disk writes
     * finish.
     */
    public void saveUserInfo(int accountType, String userMobile, String userId, String token, String imPwd, String im_uid) {
        setAccountType(accountType);
        setUserMobile(userMobile);
        setUserId(userId);
        setToken(token);
        setImPwd(imPwd);
        setImUid(im_uid);
    }

    /**
     * Login without phone or IM data: mobile, IM password and IM uid are written as null, which
     * removes their keys, so a previous user's values do not survive.
     */
    public void saveUserInfo(int accountType, String uid, String token) {
        setAccountType(accountType);
        setUserId(uid);
        setToken(token);
        setUserMobile(null);
        setImPwd(null);
        setImUid(null);
    }

    /**
     * Reads the file only when the copy is null or empty; for example, after setUserId("") each
     * call rereads the file and gets "" back.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = mPref.getString(PlatformPreference.LEMON_KEY_UID, null);
        }
        return mUserId;
    }

    /**
     * Writes first and then caches; with id null the key is removed, and the next getUserId
     * reloads null.
     */
    public void setUserId(String id) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PlatformPreference.LEMON_KEY_UID, id);
        editor.apply();
        mUserId = id;
    }


    /**
     * Loaded once: the Integer copy is null only before the first load, so later calls skip the
     * file; with nothing stored the result is ACCOUNT_TYPE_MOBILE (0).
     */
    public int getAccountType() {
        if (mAccountType == null) {
            mAccountType = mPref.getInt(PlatformPreference.LEMON_ACCOUNT_TYPE, PlatformPreference.ACCOUNT_TYPE_MOBILE);
        }
        return mAccountType;
    }

    /**
     * The parameter shadows the field, hence this.mAccountType for the cache.
     */
    public void setAccountType(int mAccountType) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(PlatformPreference.LEMON_ACCOUNT_TYPE, mAccountType);
        editor.apply();
        this.mAccountType = mAccountType;
    }

    public String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            mToken = mPref.getString(PlatformPreference.LEMON_KEY_TOKEN, null);
        }
        return mToken;
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PlatformPreference.LEMON_KEY_TOKEN, token);
        editor.apply();
        mToken = token;
    }

    public String getImPwd() {
        if (TextUtils.isEmpty(mImPwd)) {
            mImPwd = mPref.getString(PlatformPreference.LEMON_IM_PWD, null);
        }
        return mImPwd;
    }

    public void setImPwd(String pwd) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PlatformPreference.LEMON_IM_PWD, pwd);
        editor.apply();
        mImPwd = pwd;
    }

    public String getNickName() {
        if (TextUtils.isEmpty(mNickName)) {
            mNickName = mPref.getString(PlatformPreference.LEMON_NICK_NAME, null);
        }
        return mNickName;
    }


    public void setNickName(String nickName) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PlatformPreference.LEMON_NICK_NAME, nickName);
        editor.apply();
        mNickName = nickName;
    }

    public String getUserAvatar() {
        if (TextUtils.isEmpty(mUserAvatar)) {
            mUserAvatar = mPref.getString(PlatformPreference.USER_AVATAR, null);
        }
        return mUserAvatar;
    }


    public void setUserAvatar(String userAvatar) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PlatformPreference.USER_AVATAR, userAvatar);
        editor.apply();
        mUserAvatar = userAvatar;
    }


    public String getUserMobile() {
        if (TextUtils.isEmpty(mUserMobile)) {
            mUserMobile = mPref.getString(PlatformPreference.LEMON_KEY_MOBILE, null);
        }
        return mUserMobile;
    }

    public void setUserMobile(String mobile) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PlatformPreference.LEMON_KEY_MOBILE, mobile);
        editor.apply();
        mUserMobile = mobile;
    }

    /**
     * Returns -1 when no senior value has been stored; like getAccountType it caches the value
     * after the first load.
     */
    public int getSenior() {
        if (mSenior == null) {
            mSenior = mPref.getInt(PlatformPreference.LEMON_KEY_SENIOR, -1);
        }
        return mSenior;
    }

    public void setSenior(int isSenior) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(LEMON_KEY_SENIOR, isSenior);
        editor.apply();
        mSenior = isSenior;
    }

    public String getImUid() {
        if (TextUtils.isEmpty(mImUid)) {
            mImUid = mPref.getString(LEMON_IM_UID, null);
        }
        return mImUid;
    }

    public void setImUid(String uid) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PlatformPreference.LEMON_IM_UID, uid);
        editor.apply();
        mImUid = uid;
    }

    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Persists the id under LEMON_KEY_GROUP_ID and caches it; the parameter shadows the field,
     * hence this.mGroupId.
     */
    public void setGroupId(String mGroupId) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(LEMON_KEY_GROUP_ID, mGroupId);
        editor.apply();
        this.mGroupId = mGroupId;
    }

    /**
     * Local logout: seven string keys are removed by writing null, and the account type goes back
     * to ACCOUNT_TYPE_MOBILE; the senior flag and the group id are left as they are.
     */
    public void clear() {
        setImUid(null);
        setToken(null);
        setUserId(null);
        setImPwd(null);
        setUserMobile(null);
        setNickName(null);
        setUserAvatar(null);
        setAccountType(ACCOUNT_TYPE_MOBILE);
    }


}
