/*
 * Declares the client's REST operations as callback-style methods. Nearly every method is generic
 * in T, returns void and ends with a Class<T>, an HttpSuccess<T> and an HttpError, so a result can
 * reach the caller only through those two callback arguments. Inputs arrive as loose String values
 * and Map<String, Object> parameter bags named vo, in an order that differs between methods. Three
 * members fall outside this pattern: a getter and setter for a login listener, and
 * getActivityDetailUrl, which returns a String directly.
 */
package com.evvilio.network.net;

import io.reactivex.functions.BiConsumer;

import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;

import java.util.Map;

public abstract interface LemonRestApi {

    /**
     * 检测App升级
     */
    public abstract <T> void checkAppVersion(String cver, String version, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 获取启动闪屏页面信息
     */
    public abstract <T> void getAppSplash(String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Unlike the per-call typed callbacks, this listener is a BiConsumer over an untyped Object
     * and an Exception, so no Class argument fixes what the first value holds.
     */
    public abstract BiConsumer<Object, Exception> getLoginListener();

    /**
     * The listener set here is what getLoginListener hands back, so it is state held by the
     * implementation across calls, not an argument passed with each request.
     */
    public abstract void setLoginListener(BiConsumer<Object, Exception> loginSuccessCallback);

    /**
     * Takes headers and body as plain strings with no vo map; withdrawStory, blackList and
     * getGroupDetail take the same two strings.
     */
    public abstract <T> void getShareHistory(String headers, String body, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 用户登陆注册
     */
    public abstract <T> void userLogin(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 获取短信登陆验证码
     */
    public abstract <T> void getVerificationCode(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 获取用户信息
     */
    public abstract <T> void getUserInfo(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 分享链接
     */
    public abstract <T> void getShareStoryDetail(Map<String, Object> headers, String body, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * This is the only method that takes the target url and a params string from the caller, and,
     * like getShareStoryDetail, it takes headers as a Map rather than a String.
     */
    public abstract <T> void getAllStory(String url, String params, Map<String, Object> headers, String body, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Has the same parameter order as getFriendsStoryList: headers, body, id, vo, then type.
     * Because most of these are Strings, swapped arguments still compile, so call sites must
     * follow this order exactly.
     */
    public abstract <T> void getMyStoryList(String headers, String body, String id, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Shares the headers, body, vo, type order with batchModifySectionStory, doPraiseStory,
     * releaseStoryComment, aliasUserFriend and updateUserGroup.
     */
    public abstract <T> void modifyStoryParams(String headers, String body, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 修改文章段落
     */
    public abstract <T> void modifySectionStory(String headers, String body, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void batchModifySectionStory(String headers, String body, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 添加故事段落
     */
    public abstract <T> void addSectionStory(String headers, String body, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void doPraiseStory(String headers, String body, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes no vo map, only headers, body and type; unDofavorStory below has an identical
     * parameter list, including the lowercase spelling of its name.
     */
    public abstract <T> void dofavorStory(String headers, String body, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void unDofavorStory(String headers, String body, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void withdrawStory(String headers, String body, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void getFriendsStoryList(String headers, String body, String id, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 删除文章
     */
    public abstract <T> void deleteStory(String headers, String body, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 获取文章评论
     */
    public abstract <T> void getStoryComments(String headers, String body, String id, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * 获取故事收藏列表
     */
    public abstract <T> void getStoryFavorlist(String headers, String body, String id, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void releaseStoryComment(String headers, String body, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Puts id after body, whereas the group calls further down take their id first.
     */
    public abstract <T> void removeUserFriend(String headers, String body, String id, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void aliasUserFriend(String headers, String body, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes no body string; the request input is limited to headers, the vo map and type.
     */
    public abstract <T> void userUpdate(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes an extra no_talk string ahead of headers, so every argument after it shifts one place
     * compared with methods that start with headers.
     */
    public abstract <T> void forbidTalk(String no_talk, String headers, String body, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void blackList(String headers, String body, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Like userLogin, getVerificationCode, getUserInfo, userFeedback, createCommodity, advanceVip,
     * prizeDetail, authorityUser and cancelAuthorityUser, this puts the vo map before headers, the
     * reverse of most methods here.
     */
    public abstract <T> void reportUserBehavior(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Uses the headers, vo, type shape shared by createUserGroup, dismissGroup, getFriendsList,
     * the activity, participant and card methods, consumeSum, createFriendStory, createCActivity
     * and band.
     */
    public abstract <T> void getGroupList(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void createUserGroup(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void getGroupDetail(String headers, String body, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes page before size at the front of the list, while getActivityWorksRank takes size
     * before page after headers.
     */
    public abstract <T> void getGroupMembers(String page, String size, String headers, String body, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void updateUserGroup(String headers, String body, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Has no headers parameter; groupId and memberId lead, followed by vo and type.
     */
    public abstract <T> void groupPermit(String groupId, String memberId, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * groupInvite, makeSureInvite, joinUserGroup and kickUserGroup all take an identifier first,
     * then headers, vo and type.
     */
    public abstract <T> void groupInvite(String groupId, String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void makeSureInvite(String id, String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void joinUserGroup(String id, String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void kickUserGroup(String id, String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes an id, headers and body but no vo or type, unlike the other group membership calls
     * around it.
     */
    public abstract <T> void leaveUserGroup(String id, String headers, String body, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void dismissGroup(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void shareToGroup(String id, String headers, String body, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes cid first, then headers, body and type, the same order shareToGroup uses with its id.
     */
    public abstract <T> void getCommentReply(String cid, String headers, String body, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * praiseComment and unPraiseComment have identical parameters, the comment id followed by
     * headers.
     */
    public abstract <T> void praiseComment(String id, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void unPraiseComment(String id, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes no headers; userId and pwd are the only request inputs.
     */
    public abstract <T> void checkUserPwd(String userId, String pwd, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * search declares the same parameters in the same order: headers, size, vo, type.
     */
    public abstract <T> void searchUser(String headers, String size, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void getFriendsList(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * addUserFriend below has an identical signature of userId, vo and pwd, with no headers
     * parameter.
     */
    public abstract <T> void addUserFriendDirectly(String userId, Map<String, Object> vo, String pwd, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void addUserFriend(String userId, Map<String, Object> vo, String pwd, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Here type comes before the vo map and a tag string follows it, unlike the usual vo-then-type
     * order.
     */
    public abstract <T> void processUserFriend(String userId, String type, Map<String, Object> vo, String tag, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Puts id between headers and vo.
     */
    public abstract <T> void useTicket(String headers, String id, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void search(String headers, String size, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void userFeedback(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * storyLike, storyEvoucher and cstoryEvoucher share one shape, with the id placed after the vo
     * map rather than before it.
     */
    public abstract <T> void storyLike(String headers, Map<String, Object> vo, String id, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void storyEvoucher(String headers, Map<String, Object> vo, String id, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void cstoryEvoucher(String headers, Map<String, Object> vo, String id, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void getCommodityList(String id, String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Has no headers parameter, unlike getCommodityList and getCommodityComment next to it.
     */
    public abstract <T> void commentCommodity(String id, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void getCommodityComment(String id, String headers, String size, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void createCommodity(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void deleteCommodity(String id, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Puts type before vo and ends with an hposId string.
     */
    public abstract <T> void getActivityList(String headers, String type, Map<String, Object> vo, String hposId, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void joinActivity(String actId, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void getActivityDetail(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes the same headers and vo as getActivityDetail but returns a String with no Class or
     * callbacks, so any failure cannot be reported through an HttpError.
     */
    public abstract String getActivityDetailUrl(String headers, Map<String, Object> vo);

    public abstract <T> void createActivity(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void activityUpdate(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void activityWorksVote(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes only headers and type besides the callbacks.
     */
    public abstract <T> void deleteActivity(String headers, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void getActivityWorksRank(String headers, String type, String size, String page, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void inviteParticipant(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void kickParticipant(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Puts type before vo and size after it.
     */
    public abstract <T> void getParticipantList(String headers, String type, Map<String, Object> vo, String size, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void createFriendStory(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * cusedDetail, expiryDetail, cconsumeDetail, dayUsedDetail, usedDetail, storyUsedDetail,
     * consumeDetail, priceConsumeList and statisticsByStory share the headers, value, date, vo,
     * type order.
     */
    public abstract <T> void cusedDetail(String headers, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void expiryDetail(String headers, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void cconsumeDetail(String headers, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void dayUsedDetail(String headers, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void usedDetail(String headers, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void storyUsedDetail(String headers, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void consumeSum(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void consumeDetail(String headers, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void priceConsumeList(String headers, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Matches priceConsumeList except that a userId is inserted between headers and value.
     */
    public abstract <T> void personalPriceConsumeList(String headers, String userId, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void cardAdd(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void cardMinus(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void cardRename(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void statisticsByStory(String headers, String value, String date, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * rankWithoutPrize has the same headers, value, date, type list, with no vo map.
     */
    public abstract <T> void getcActivityWorksRank(String headers, String value, String date, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * getUnauthActivityList takes the same headers, value, vo, type list.
     */
    public abstract <T> void getCActivityList(String headers, String value, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void createCActivity(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void advanceVip(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void prizeDetail(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void getUnauthActivityList(String headers, String value, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Takes nothing but headers besides the callbacks, as listAuthorityUser and getAppSplash do.
     */
    public abstract <T> void getAliServiceSTSAccess(String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void rankWithoutPrize(String headers, String value, String date, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void authorityUser(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void cancelAuthorityUser(Map<String, Object> vo, String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void listAuthorityUser(String headers, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * getStoryInfo declares the same headers, body, id parameters.
     */
    public abstract <T> void getStoryShareKey(String headers, String body, String id, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void getStoryInfo(String headers, String body, String id, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    public abstract <T> void band(String headers, Map<String, Object> vo, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);

    /**
     * Uses the headers, body, id, type order also used by getStoryComments and getStoryFavorlist.
     */
    public abstract <T> void getLotteryTicketList(String headers, String body, String id, String type, Class<T> clazz, HttpSuccess<T> httpSuccess, HttpError httpError);


}
