/*
 * Wraps one shared REST client behind a lazily created singleton, so every server call in the app
 * goes through the same client and carries the current login token. Callers get the wrapper from
 * getInstance, then call one of its generic request methods with parameters, a response class, and
 * success and error callbacks. Each method forwards these unchanged to the client and adds the
 * header value built by getAuthToken. The constructor also registers a login listener on the
 * client that records login state in ActivityPrefs, clears the saved token on failure, and posts
 * event code 1 or 2 on RxBus. The token is read on every call, so a token the listener stores or
 * clears applies to the next request without rebuilding anything.
 */
package com.evvilio.activity.ucoupon.api;

import android.content.Context;
import android.util.Log;

import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.common.util.CommonUtil;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.net.LemonRestApi;
import com.evvilio.network.net.LemonRestApiImpl;

import java.util.Map;

/**
 * Keeps no per-request state. Apart from the stored application context and the static client,
 * each method is a stateless pass-through, so concurrent callers share only the client and the
 * token held in PlatformPreference.
 */
public class CouponApi {
    /**
     * Application context captured when the single instance is built. Only checkAppVersion reads
     * it, to look up the installed version code.
     */
    private Context context;
    /**
     * Volatile so that a thread seeing a non-null value in the unlocked first check of getInstance
     * also sees a fully constructed object. Double-checked locking depends on that guarantee.
     */
    private static volatile CouponApi instance;
    /**
     * Static and shared by every instance. It is assigned inside the constructor, which
     * getInstance runs under the class lock, so it is already set before any request method can be
     * reached through an instance.
     */
    private static LemonRestApi api;

    private CouponApi(Context context) {
        // Storing the application context rather than the caller's, such as an Activity, keeps
        // this long-lived singleton from holding a reference to a screen. A null argument on the
        // first call throws NullPointerException here.
        this.context = context.getApplicationContext();
        // Guard so the client and its login listener are set up only when no client exists yet.
        // Without it, a second construction would replace the client and register another
        // listener.
        if (api == null) {
            // The client is built from App.getInstance() rather than from the context argument.
            // The application object must therefore already exist when the first getInstance call
            // happens.
            api = new LemonRestApiImpl(App.getInstance(), true);
            // The listener receives a result and an error. The two checks below are independent,
            // not if/else. If both are non-null, the success branch runs and then the failure
            // branch, which leaves the flag false and the token null, with both events 1 and 2
            // posted in that order.
            api.setLoginListener((result, error) -> {
                if (result != null) {
                    Log.d("MeFragment", "send(EventId.MSG_ID_LOGIN_SUCCESS)  thread = " + Thread.currentThread().getName());
                    // The flag is written before event 1 is posted, so the flag is already set by
                    // the time the event is sent.
                    ActivityPrefs.getInstance().setLogined(true);
                    // login success event
                    RxBus.getInstance().post(1);
                }

                // Failure handling resets local state rather than retrying: it clears the
                // logged-in flag and the token, then announces event 2.
                if (error != null) {
                    Log.d("MeFragment", "send(EventId.MSG_ID_LOGIN_FAILED)  thread = " + Thread.currentThread().getName());
                    ActivityPrefs.getInstance().setLogined(false);
                    // With the token cleared, getAuthToken builds "Token null" from the null
                    // value. Every later request sends that until a new token is stored.
                    PlatformPreference.INSTANCE.setToken(null);
                    // login failed event
                    RxBus.getInstance().post(2);
                }
            });
        }
    }

    /**
     * Returns the one shared wrapper and builds it on first use. The context passed on later calls
     * is ignored, because the application context from the first caller is kept.
     */
    public static CouponApi getInstance(Context context) {
        // Fast path without locking once the instance exists, which is the common case after
        // startup.
        if (instance == null) {
            synchronized (CouponApi.class) {
                // Re-checked under the class lock, so two threads that both passed the first check
                // still create only one instance and one client.
                if (instance == null) {
                    instance = new CouponApi(context);
                }
            }
        }
        // After the first successful call, every caller receives this same object.
        return instance;
    }

    /**
     * Builds the value sent with every request by prefixing the stored token with "Token ". For
     * example, a stored token abc gives "Token abc". The token is read fresh on each call, so
     * nothing is cached here.
     */
    public String getAuthToken() {
        return "Token " + PlatformPreference.INSTANCE.getToken();
    }

    /**
     * Like every request method below, this returns nothing. The outcome arrives through the
     * success callback, typed by clazz, or through httpError, whenever the client delivers it.
     */
    public <T> void getAliStsAccess(Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        api.getAliServiceSTSAccess(getAuthToken(), clazz, httpCallback, httpError);
    }


    /**
     * 检查app是否有新版登陆
     *
     * @param appType      1:android customer 2:android merchant 3:ios customer 3:ios merchant
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void checkAppVersion(String appType, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // The installed version code is turned into its decimal string (code 42 becomes "42") and
        // sent after appType. The context here is the application context stored at construction.
        api.checkAppVersion(appType, String.valueOf(CommonUtil.getAppVersionCode(context)), getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 上报用户行为
     *
     * @param params
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void reportUserBehavior(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // The params map is forwarded as given, with no copying or validation in this wrapper, so
        // any keys the endpoint needs must be set by the caller.
        api.reportUserBehavior(params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 用户反馈
     *
     * @param params
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void userFeedback(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Same shape as reportUserBehavior: the map, the token string and both callbacks go
        // straight to the client's userFeedback.
        api.userFeedback(params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 获取App启动闪屏
     *
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void getAppSplash(Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Needs no arguments besides the token and callbacks, so it can be called before any
        // screen has gathered user input.
        api.getAppSplash(getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 获取验证码
     *
     * @param params
     * @param clazz
     * @param callback
     * @param httpError
     */
    public <T> void getVerificationCode(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // The token value is added here too. If no token has been saved yet, the value sent is
        // "Token null".
        api.getVerificationCode(params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 普通用户登录
     *
     * @param params
     * @param clazz
     * @param callback
     * @param httpError
     */
    public <T> void userLogin(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // The wrapper stores nothing from the login response. The only login state it writes is in
        // the listener registered in the constructor.
        api.userLogin(params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 更新用户信息
     *
     * @param uid          ：username用户名
     *                     nick:用户昵称
     *                     gender:1:男  2:女
     *                     avatar:arvatar
     * @param callback
     * @param httpCallback
     */
    public <T> void userUpdate(String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpCallback) {
        // The last parameter is named httpCallback but has type HttpError and is passed in the
        // error-callback position. The success callback is the one named callback.
        api.userUpdate(uid, params, getAuthToken(), clazz, callback, httpCallback);
    }

    /**
     * 检查用户密码
     *
     * @param uid
     * @param clazz
     * @param callback
     * @param httpError
     */
    public <T> void checkUserPwd(String uid, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Sends only uid and the token. There is no parameter map for this check.
        api.checkUserPwd(uid, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 获取用户信息
     *
     * @param params  lhb_uid:利活币id
     *                avatar:头像url
     *                nick：昵称
     *                invate_code：邀请码
     * @param clazz
     * @param callback
     * @param httpError
     */
    public <T> void getUserInfo(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // The params map is passed through untouched. Which user is looked up is decided by its
        // contents and by the token.
        api.getUserInfo(params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 查询授权用户
     *
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void listAuthorityUser(Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Sends only the token. No other argument reaches the client.
        api.listAuthorityUser(getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 好友管理
     * *********************************好友接口*************************************************
     */
    public <T> void getFriendsList(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // The action string is forwarded before params unchanged. This wrapper neither builds nor
        // validates it, so its format is defined by the client method.
        api.getFriendsList(action, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void addUserFriend(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Same argument order as getFriendsList: action, params, then the token and callbacks.
        api.addUserFriend(action, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void addUserFriendDirectly(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Separate client method from addUserFriend, with the same argument shape. Which one a
        // screen calls selects a different client request.
        api.addUserFriendDirectly(action, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void removeUserFriend(String uid, String groupId, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Unlike the other friend calls, this takes uid and groupId instead of an action and a
        // parameter map.
        api.removeUserFriend(uid, groupId, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void processUserFriend(String action, String approval_id, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // approval_id sits between action and params, matching the client's argument order.
        api.processUserFriend(action, approval_id, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void aliasUserFriend(String uid, String method, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // The uid comes first and method second, the reverse of group calls that put action first.
        api.aliasUserFriend(uid, method, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 群组管理
     * **********************************群组接口*************************************************
     */
    public <T> void getGroupList(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Group list requests share the friend calls' shape: action, params, token, class,
        // callbacks.
        api.getGroupList(action, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void joinUserGroup(String action, String member_id, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // member_id is passed between action and params, in the client's order.
        api.joinUserGroup(action, member_id, params, getAuthToken(), clazz, callback, httpError);

    }

    public <T> void getGroupMembers(String groupId, String method, String target, String type, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Four strings are forwarded in the order groupId, method, target, type. Swapping any two
        // still compiles because all are String, so call sites must keep this order.
        api.getGroupMembers(groupId, method, target, type, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void leaveUserGroup(String action, String member_id, Class<T> clazz, HttpSuccess<T>
            callback, HttpError httpError) {
        // No parameter map is sent, only action and member_id with the token.
        api.leaveUserGroup(action, member_id, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void kickUserGroup(String action, String member_id, Map<String, Object> params, Class<T>
            clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Same order as joinUserGroup: action, member_id, params.
        api.kickUserGroup(action, member_id, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void createUserGroup(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Creation takes no group id. Only action and params identify what is created.
        api.createUserGroup(action, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void updateUserGroup(String groupId, String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // groupId comes before action here, the reverse of most group calls.
        api.updateUserGroup(groupId, action, params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 好友故事
     * 获取好友故事列表 version： 版本 block_id：封面id 。用来请求用户的封面故事：用时候传blockID为user id
     */
    public <T> void getFriendsStoryList(String action, String uid, String method, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Forwards action, uid, method and params in that order. The existing note about passing a
        // user id as the block id applies to what the caller puts in these values, not to anything
        // done here.
        api.getFriendsStoryList(action, uid, method, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void createFriendStory(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Same pass-through shape as createUserGroup.
        api.createFriendStory(action, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void addSectionStory(String action, String sid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Both adding and modifying a section take action, sid and params. They differ only in the
        // client method called.
        api.addSectionStory(action, sid, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void modifySectionStory(String action, String sid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.modifySectionStory(action, sid, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void getStoryInfo(String action, String sid, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Read-only lookup with no parameter map.
        api.getStoryInfo(action, sid, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void favorStory(String action, String sid, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Delegates to the client's dofavorStory. The wrapper name differs from the client's, so
        // trace it under that name.
        api.dofavorStory(action, sid, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void unfavorStory(String action, String sid, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Delegates to unDofavorStory on the client.
        api.unDofavorStory(action, sid, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void getStoryFavorList(String storyFavorList, String action, String uid, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Maps to getStoryFavorlist, with a lower-case l, on the client. storyFavorList is
        // forwarded first as its own argument.
        api.getStoryFavorlist(storyFavorList, action, uid, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 获取故事评论列表
     */
    public <T> void getStoryComments(String action, String uid, String method, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError) {
        // The success callback is named httpSuccess here but plays the same role as callback
        // elsewhere.
        api.getStoryComments(action, uid, method, getAuthToken(), clazz, httpSuccess, httpError);
    }

    public <T> void releaseStoryComment(String action, String id, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError) {
        // id is passed between action and params.
        api.releaseStoryComment(action, id, params, getAuthToken(), clazz, httpSuccess, httpError);
    }

    public <T> void modifyStoryParams(String action, String sid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Same argument shape as modifySectionStory, but a different client method.
        api.modifyStoryParams(action, sid, params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 获取我的故事列表 撤回--约定为0 发布--约定为1 草稿--约定为2 评论--约定为3 点赞--约定为4
     */
    public <T> void getMyStoryList(String storyFavorList, String uid, String method, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Passes null in the client's parameter-map slot, so callers cannot add parameters through
        // this wrapper. storyFavorList, uid and method are the only inputs. The list codes in the
        // note above travel in those strings.
        api.getMyStoryList(storyFavorList, uid, method, null, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 获取抽奖券列表
     *
     * @param method       获取类型
     * @param user
     * @param block
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void getLotteryTicketList(String method, String user, String block, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // method, user and block are forwarded in that order with no map.
        api.getLotteryTicketList(method, user, block, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 点赞/撤销点赞
     *
     * @param action       否点赞
     * @param uid
     * @param params       lhb_uid：点赞用户id
     *                     action：1:点赞  0:撤赞
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void doPraiseStory(String action, String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // The action argument and the action entry inside params are separate values. Both are
        // forwarded unchanged.
        api.doPraiseStory(action, uid, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 获取故事分享链接
     */
    public <T> void getStoryShareKey(String action, String uid, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Only action and uid are sent. The link comes back through the success callback.
        api.getStoryShareKey(action, uid, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 获取分享故事内容
     */
    public <T> void getShareStoryDetail(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Takes a parameter map instead of ids, passed straight through.
        api.getShareStoryDetail(params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 搜索达人
     *
     * @param uid
     * @param method
     * @param params       method：talent  key:关键字
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void searchUser(String uid, String method, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Argument order is uid, method, params. The method value may also appear inside params,
        // and both are passed.
        api.searchUser(uid, method, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 打券接口
     *
     * @param uid
     * @param params       calculation:计算金额
     *                     coupon_multiple：优惠券面值
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void storyEvoucher(String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Same shape as cstoryEvoucher below. The two differ only in the client method they call.
        api.storyEvoucher(uid, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * (商家打优惠券)
     *
     * @param uid
     * @param params       calculation:消费金额
     *                     coupon_multiple：倍数
     *                     val：面额
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void cstoryEvoucher(String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Forwards to the client's cstoryEvoucher. The amount and multiple values live in params
        // and are not computed here.
        api.cstoryEvoucher(uid, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void batchModifySectionStory(String action, String sid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Same shape as modifySectionStory, routed to the batch client method.
        api.batchModifySectionStory(action, sid, params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 活动模块
     * 获取群组详细信息
     */
    public <T> void getGroupDetail(String action, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Only action and the token are sent.
        api.getGroupDetail(action, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 解散群
     */
    public <T> void dismissGroup(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Takes a parameter map alongside action.
        api.dismissGroup(action, params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 群准入
     */
    public <T> void groupPermit(String action, String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Argument order is action, uid, params, shared with groupInvite and makeSureInvite.
        api.groupPermit(action, uid, params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 邀请加入群
     */
    public <T> void groupInvite(String action, String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.groupInvite(action, uid, params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 确认邀请
     */
    public <T> void makeSureInvite(String action, String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.makeSureInvite(action, uid, params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 禁言
     */
    public <T> void forbidTalk(String action, String uid, String method, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Three strings go in the order action, uid, method, with no map.
        api.forbidTalk(action, uid, method, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 拉黑好友
     */
    public <T> void band(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // The wrapper name is band while the comment calls it blocking a friend. The client method
        // has the same name.
        api.band(action, params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 返回拉到好友列表
     */
    public <T> void blackList(String action, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Only action and the token are sent.
        api.blackList(action, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 分享故事到群
     */
    public <T> void shareToGroup(String action, String uid, String method, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Same three-string order as forbidTalk.
        api.shareToGroup(action, uid, method, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 获取分享历史
     */
    public <T> void getShareHistory(String action, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.getShareHistory(action, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void deleteStory(String action, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Deleting and withdrawing a story both take only action. They differ only in the client
        // method.
        api.deleteStory(action, getAuthToken(), clazz, httpCallback, httpError);

    }

    public <T> void withdrawStory(String action, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        api.withdrawStory(action, getAuthToken(), clazz, httpCallback, httpError);

    }

    public <T> void createActivity(String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Same shape as createCActivity below, each routed to its own client method.
        api.createActivity(uid, params, getAuthToken(), clazz, httpCallback, httpError);

    }

    public <T> void createCActivity(String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        api.createCActivity(uid, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 获取活动列表
     *
     * @param uid
     * @param methodParam
     * @param params      method：action集合
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void getActivityList(String uid, String methodParam, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Argument order is uid, methodParam, params.
        api.getActivityList(uid, methodParam, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void getCActivityList(String uid, String methodParam, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Same shape as getActivityList, routed to getCActivityList.
        api.getCActivityList(uid, methodParam, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 此接口与getActivityList的唯一区别为：此接口在获取某个活动的参与者列表时,不需要授权
     *
     * @param uid
     * @param method
     * @param params       详细见getActivityList
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void getUnauthActivityList(String uid, String method, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Although described as not needing authorization, the token is still sent, exactly as in
        // getActivityList.
        api.getUnauthActivityList(uid, method, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 返回活动详情
     *
     * @param uid
     * @param params       用户利活币ID
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void getActivityDetail(String uid, Map<String, ?> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // The unchecked cast lets callers pass a map with any value type. It neither copies nor
        // checks the map, so the client receives the same object and no element types are checked
        // here.
        api.getActivityDetail(uid, (Map<String, Object>) params, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 返回活动详情url
     * @param uid
     * @param params 用户利活币ID
     * @return
     */
    public String getActivityDetailUrl(String uid, Map<String, Object> params) {
        // Unlike the request methods, this returns synchronously and takes no token or callbacks.
        // The result is whatever string the client builds from uid and params.
        return api.getActivityDetailUrl(uid, params);
    }

    /**
     * 活动前n名用户作品列表
     *
     * @param uid          用户利活币ID
     * @param methodParam
     * @param snapshotId
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void getActivityWorksRank(String uid, String methodParam, String snapshotId, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // The three strings go in the order uid, methodParam, snapshotId.
        api.getActivityWorksRank(uid, methodParam, snapshotId, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void getCActivityWorksRank(String uid, String methodParam, String snapshotId, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Forwards to getcActivityWorksRank, with a lower-case c, on the client.
        api.getcActivityWorksRank(uid, methodParam, snapshotId, getAuthToken(), clazz, httpCallback, httpError);
    }

    /**
     * 无奖
     *
     * @param uid
     * @param methodParam
     * @param snapshotId
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void rankWithoutPrize(String uid, String methodParam, String snapshotId, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Same argument shape as getActivityWorksRank, routed to rankWithoutPrize.
        api.rankWithoutPrize(uid, methodParam, snapshotId, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void joinActivity(String uid, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Joining sends only uid and the token.
        api.joinActivity(uid, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void activityWorksVote(String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        api.activityWorksVote(uid, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void deleteActivity(String uid, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        api.deleteActivity(uid, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void updateActivity(String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Forwards to activityUpdate; the wrapper and client names have their words reversed.
        api.activityUpdate(uid, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void kickParticipant(String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Kicking and inviting participants share the shape uid, params.
        api.kickParticipant(uid, params, getAuthToken(), clazz, httpCallback, httpError);

    }

    public <T> void inviteParticipant(String uid, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        api.inviteParticipant(uid, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void getParticipantList(String uid, String method, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // method is passed between uid and params.
        api.getParticipantList(uid, method, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void advanceVip(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Takes only a parameter map and the token.
        api.advanceVip(params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void authorityUser(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Granting and cancelling authority take the same map-only shape as listAuthorityUser's
        // siblings.
        api.authorityUser(params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void cancelAuthorityUser(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.cancelAuthorityUser(params, getAuthToken(), clazz, callback, httpError);
    }

// 优惠券


    public <T> void prizeDetail(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Map-only request, forwarded unchanged.
        api.prizeDetail(params, getAuthToken(), clazz, callback, httpError);
    }

    /**
     * 新增商品
     */
    public <T> void createCommodity(Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.createCommodity(params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void getCommodityList(String action, String methodParam, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Argument order is action, methodParam, params, shared with getAllStory and search.
        api.getCommodityList(action, methodParam, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void getCommodityComment(String action, String methodParam, String snapshotId, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Three strings are passed in the order action, methodParam, snapshotId, the same as
        // getCommentReply.
        api.getCommodityComment(action, methodParam, snapshotId, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void deleteCommodity(String action, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.deleteCommodity(action, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void praiseComment(String action, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Praise and unpraise each take only action and differ only in the client method.
        api.praiseComment(action, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void unPraiseComment(String action, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.unPraiseComment(action, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void commentCommodity(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // action comes before params.
        api.commentCommodity(action, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void getCommentReply(String action, String methodParam, String snapshotId, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.getCommentReply(action, methodParam, snapshotId, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void storyLike(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        // Same shape as commentCommodity.
        api.storyLike(action, params, getAuthToken(), clazz, callback, httpError);
    }


    public <T> void getAllStory(String action, String methodParam, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.getAllStory(action, methodParam, params, getAuthToken(), clazz, callback, httpError);
    }

    public <T> void search(String action, String methodParam, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> callback, HttpError httpError) {
        api.search(action, methodParam, params, getAuthToken(), clazz, callback, httpError);
    }


    /**
     * 使用扫一扫功能使用优惠券时提交耗流量的优惠券id
     *
     * @param action
     * @param method
     * @param params
     * @param clazz
     * @param httpCallback
     * @param httpError
     */
    public <T> void useTicket(String action, String method, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // action, method and params are forwarded in that order.
        api.useTicket(action, method, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void expiryDetail(String action, String method, String user, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Argument order is action, method, user.
        api.expiryDetail(action, method, user, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void consumeDetail(String action, String method, String user, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        api.consumeDetail(action, method, user, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void cconsumeDetail(String action, String user, String method, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Argument order here is action, user, method, unlike consumeDetail above, which takes
        // action, method, user. Each wrapper keeps its client method's order, so check which one a
        // call site uses.
        api.cconsumeDetail(action, user, method, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void usedDetail(String action, String user, String method, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Also action, user, method, like cconsumeDetail.
        api.usedDetail(action, user, method, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void cusedDetail(String action, String method, String user, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Back to action, method, user, like consumeDetail.
        api.cusedDetail(action, method, user, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void storyUsedDetail(String action, String method, String user, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // action, method, user order, shared with dayUsedDetail and statisticsByStory.
        api.storyUsedDetail(action, method, user, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void dayUsedDetail(String action, String method, String user, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        api.dayUsedDetail(action, method, user, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void statisticsByStory(String action, String method, String user, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        api.statisticsByStory(action, method, user, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void consumeSum(String action, Map<String, ?> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Same unchecked cast as getActivityDetail. The caller's map object itself is forwarded.
        api.consumeSum(action, (Map<String, Object>) params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void priceConsumeList(String action, String method, String group, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // group is passed after method and before params.
        api.priceConsumeList(action, method, group, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void personalPriceConsumeList(String action, String method, String group, String user, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Like priceConsumeList, with user added after group.
        api.personalPriceConsumeList(action, method, group, user, params, getAuthToken(), clazz, httpCallback, httpError);
    }


    /**
     * 合和计划接口
     */

    public <T> void cardAdd(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Adding, removing and renaming cards all take action and params and differ only in the
        // client method called.
        api.cardAdd(action, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void cardMinus(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Same pass-through as cardAdd, routed to cardMinus.
        api.cardMinus(action, params, getAuthToken(), clazz, httpCallback, httpError);
    }

    public <T> void cardRename(String action, Map<String, Object> params, Class<T> clazz, HttpSuccess<T> httpCallback, HttpError httpError) {
        // Same pass-through as cardAdd, routed to cardRename.
        api.cardRename(action, params, getAuthToken(), clazz, httpCallback, httpError);
    }
}
