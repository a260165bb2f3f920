/*
 * Builds the URL strings handed to the REST client, mostly by filling numbered placeholders in
 * templates held in ApiConstants. Most public methods pack their arguments, in parameter order,
 * into an array and pass it with a template to fillStringByArgs, which puts the argument at index
 * n in place of each {n}. The no-argument methods return an ApiConstants value or a hard-coded URL
 * unchanged. searchUser builds its URL by concatenation, and createAppCheckVerPath fills an inline
 * template. Every method is static and there are no fields, so no setup or call order is needed.
 */
package com.evvilio.network.net;

import com.evvilio.network.ApiConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LemonRestApiPathFactory {

    // Replaces each "{n}" placeholder in str with arr[n]
    private static String fillStringByArgs(String str, String[] arr) {
        // A null template comes back as null instead of failing in the matcher. arr is not
        // checked, so a null array only fails once a placeholder is actually found.
        if (str == null) return str;
        // The pattern captures exactly one digit inside braces, so only indices 0 to 9 are
        // substituted, and a token such as {10} does not match and stays in the result as written.
        // The Pattern is compiled again on every call.
        Pattern p = Pattern.compile("\\{(\\d)\\}", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        // The matcher reads the original template, not the reassigned str. The loop therefore
        // visits every placeholder occurrence in the input, even after earlier replacements have
        // changed str.
        while (m.find()) {
            // String.replace swaps every copy of the matched token at once, so when a template
            // uses {0} twice, both are filled on the first pass and the later match replaces
            // nothing. An index with no array slot throws ArrayIndexOutOfBoundsException, and a
            // null argument throws NullPointerException. Arguments are inserted as-is, with no URL
            // encoding. Example: template a/{0}/b/{1} with {"7","x"} yields a/7/b/x.
            str = str.replace(m.group(), arr[Integer.parseInt(m.group(1))]);
        }
        return str;
    }

    public static String createAppCheckVerPath(String svc, String ver) {
        return fillStringByArgs("https://api.service.example/v1/services/{0}/{1}/check", new String[]{svc, ver});
    }


    /**
     * Returns the ApiConstants value without passing it through fillStringByArgs, so no
     * placeholder substitution happens. The same holds for every other no-argument method in this
     * class.
     */
    public static String createUserLoginPath() {
        return ApiConstants.USER_LOGIN_URL;
    }

    /**
     * The single id sits in slot 0 and replaces {0}. A template using any higher index would throw
     * when filled from this one-element array.
     */
    public static String createUserUpdatePath(String id) {
        return fillStringByArgs(ApiConstants.USER_UPDATE_URL, new String[]{id});
    }

    public static String createCheckUserPwdPath(String id) {
        return fillStringByArgs(ApiConstants.USER_SET_PWD_URL, new String[]{id});
    }

    public static String createGetUserInfoPath() {
        return ApiConstants.USER_INFO_URL;
    }

    public static String createListAuthorityUserPath() {
        return ApiConstants.LIST_AUTHORITY_USER;
    }

    public static String createGetFriendsListPath(String user) {
        return fillStringByArgs(ApiConstants.FRIENDS_LIST_URL, new String[]{user});
    }

    public static String createAddUserFriendPath(String user) {
        return fillStringByArgs(ApiConstants.FRIEND_ADD_URL, new String[]{user});
    }

    public static String createDirectlyAddUserFriendPath(String user) {
        return fillStringByArgs(ApiConstants.DIRECTLY_FRIEND_ADD_URL, new String[]{user});
    }

    /**
     * Argument order is array order, so user fills {0} and friend fills {1}. Swapping the two
     * arguments swaps their positions in the URL.
     */
    public static String createRemoveUserFriendPath(String user, String friend) {
        return fillStringByArgs(ApiConstants.FRIEND_REMOVE_URL, new String[]{user, friend});
    }

    public static String createProcessUserFriendPath(String user, String friend) {
        return fillStringByArgs(ApiConstants.FRIEND_PROCESS_URL, new String[]{user, friend});
    }

    public static String createAliasUserFriendPath(String user, String friend) {
        return fillStringByArgs(ApiConstants.FRIEND_ALIAS_URL, new String[]{user, friend});
    }

    public static String createGetGroupListPath(String user) {
        return fillStringByArgs(ApiConstants.GROUP_LIST_URL, new String[]{user});
    }

    public static String createjoinGroupPath(String user, String group) {
        return fillStringByArgs(ApiConstants.GROUP_JOIN_URL, new String[]{user, group});
    }

    /**
     * Four arguments fill {0} to {3} in the order user, groupId, page, pageSize. page and pageSize
     * are strings inserted exactly as given, so numbers must already be formatted, for example
     * page "2" and pageSize "20".
     */
    public static String createGetGroupMemberPath(String user, String groupId, String page, String pageSize) {
        return fillStringByArgs(ApiConstants.GROUP_MEMBER_URL, new String[]{user, groupId, page, pageSize});
    }

    public static String createLeaveGroupPath(String user, String groupId) {
        return fillStringByArgs(ApiConstants.GROUP_LEAVE_URL, new String[]{user, groupId});
    }

    public static String createKickGroupPath(String admin, String uid) {
        return fillStringByArgs(ApiConstants.GROUP_KICK_URL, new String[]{admin, uid});
    }

    public static String createAddUserGroupPath(String user) {
        return fillStringByArgs(ApiConstants.GROUP_CREATE_URL, new String[]{user});
    }

    public static String createUpdateUserGroupPath(String user, String groupId) {
        return fillStringByArgs(ApiConstants.GROUP_UPDATE_URL, new String[]{user, groupId});
    }

    /**
     * user, page and pageSize map to {0}, {1} and {2}. No range check is applied to the page
     * values here.
     */
    public static String createGetFriendsStoryListPath(String user, String page, String pageSize) {
        return fillStringByArgs(ApiConstants.FRIEND_STORY_URL, new String[]{user, page, pageSize});
    }

    public static String createFriendStoryPath(String user) {
        return fillStringByArgs(ApiConstants.STORY_CREATE_URL, new String[]{user});
    }

    public static String createAddSectionStoryPath(String user, String stroId) {
        return fillStringByArgs(ApiConstants.STORY_ADD_URL, new String[]{user, stroId});
    }

    public static String createModifySectionStoryPath(String user, String stroyId) {
        return fillStringByArgs(ApiConstants.STORY_UPDATE_CHAPTER_URL, new String[]{user, stroyId});
    }

    public static String createGetStoryInfoPath(String user, String storyId) {
        return fillStringByArgs(ApiConstants.STORY_INFO_URL, new String[]{user, storyId});
    }

    public static String createDofavorStoryPath(String user, String stroId) {
        return fillStringByArgs(ApiConstants.STORY_DOFAVOR_URL, new String[]{user, stroId});
    }

    public static String createUnDofavorStoryPath(String user, String stroyId) {
        return fillStringByArgs(ApiConstants.STORY_UNDOFAVOR_URL, new String[]{user, stroyId});
    }

    public static String createGetStoryFavorlistPath(String user, String stroId, String page) {
        return fillStringByArgs(ApiConstants.STORY_FAVORLIST_URL, new String[]{user, stroId, page});
    }

    public static String createGetStoryCommentsPath(String user, String stroId, String page) {
        return fillStringByArgs(ApiConstants.STORY_GET_COMMENTS_URL, new String[]{user, stroId, page});
    }

    public static String createReleaseStoryCommentPath(String user, String stroId) {
        return fillStringByArgs(ApiConstants.STORY_RELEASE_COMMENT_URL, new String[]{user, stroId});
    }

    public static String createSetStorySplashPath(String user, String storyId) {
        return fillStringByArgs(ApiConstants.STORY_MODIFY_URL, new String[]{user, storyId});
    }

    public static String createGetMyStoryPath(String user, String page, String pageSize) {
        return fillStringByArgs(ApiConstants.STORY_MY_LIST_URL, new String[]{user, page, pageSize});
    }

    public static String createGetStoryPraisePath(String user, String story) {
        return fillStringByArgs(ApiConstants.STORY_PRAISE_LIST_URL, new String[]{user, story});
    }

    public static String createGetStoryShareKeyPath(String user, String story) {
        return fillStringByArgs(ApiConstants.STORY_SHARE_KEY_URL, new String[]{user, story});
    }

    public static String createGetShareStoryDetailPath() {
        return ApiConstants.STORY_SHARE_DETAIL_URL;
    }

    public static String searchUser(String ver, String page) {
        return "https://api.service.example/v1/" + ver + "/" + page + "/searchuser";
    }

    public static String storyEvoucherPath(String user) {
        return fillStringByArgs(ApiConstants.STORY_EVOUCHER_URL, new String[]{user});
    }

    public static String cstoryEvoucherPath(String user) {
        return fillStringByArgs(ApiConstants.C_STORY_EVOUCHER_URL, new String[]{user});
    }

    public static String createBatchModifySectionStoryPath(String user, String stroyId) {
        return fillStringByArgs(ApiConstants.STORY_BATCH_MODIFY_URL, new String[]{user, stroyId});
    }

    /**
     * The group methods from here take groupId first with no user argument, so groupId fills {0}.
     */
    public static String createGroupDetailPath(String groupId) {
        return fillStringByArgs(ApiConstants.GROUP_DETAIL, new String[]{groupId});
    }

    public static String createGroupDismissPath(String groupId) {
        return fillStringByArgs(ApiConstants.GROUP_DISMISS, new String[]{groupId});
    }

    /**
     * groupId fills {0} and the parameter Id fills {1}.
     */
    public static String createGroupPermitPath(String groupId, String Id) {
        return fillStringByArgs(ApiConstants.GROUP_PERMIT, new String[]{groupId, Id});
    }

    public static String createGroupInvitePath(String Id, String users) {
        return fillStringByArgs(ApiConstants.GROUP_INVITE, new String[]{Id, users});
    }

    public static String createGroupAcceptPath(String groupId, String Id) {
        return fillStringByArgs(ApiConstants.GROUP_ACCEPT, new String[]{groupId, Id});
    }

    /**
     * Three arguments fill {0}, {1} and {2} in the order groupId, Id, AdminId.
     */
    public static String createGroupForbidPath(String groupId, String Id, String AdminId) {
        return fillStringByArgs(ApiConstants.GROUP_FORBID, new String[]{groupId, Id, AdminId});
    }

    public static String createBandPath(String Id) {
        return fillStringByArgs(ApiConstants.ADD_BLACK_LIST, new String[]{Id});
    }

    public static String createBlackListPath(String Id) {
        return fillStringByArgs(ApiConstants.BLACK_LIST, new String[]{Id});
    }

    /**
     * Id fills {0}, shareTo fills {1} and fk fills {2}. Index 2 is the last slot this array
     * supplies, so a template reaching {3} would throw.
     */
    public static String createShareGroupPath(String Id, String shareTo, String fk) {
        return fillStringByArgs(ApiConstants.SHARE_TO_GROUP, new String[]{Id, shareTo, fk});
    }

    public static String createShareHistoryPath(String Id) {
        return fillStringByArgs(ApiConstants.SHARE_HISTORY, new String[]{Id});
    }

    public static String createDeleteStoryPath(String storyId) {
        return fillStringByArgs(ApiConstants.DELETE_STORY, new String[]{storyId});
    }

    public static String createWithdrawStoryPath(String storyId) {
        return fillStringByArgs(ApiConstants.WITHDRAW_STORY, new String[]{storyId});
    }

    public static String createCreateActivityPath(String userId) {
        return fillStringByArgs(ApiConstants.CREATE_ACTIVITY, new String[]{userId});
    }

    public static String createCreateCActivityPath(String userId) {
        return fillStringByArgs(ApiConstants.CREATE_C_ACTIVITY, new String[]{userId});
    }

    public static String createGetActivityListPath(String userId, String page) {
        return fillStringByArgs(ApiConstants.GET_ACTIVITY_LIST, new String[]{userId, page});
    }

    public static String createGetCActivityListPath(String userId, String page) {
        return fillStringByArgs(ApiConstants.GET_C_ACTIVITY_LIST, new String[]{userId, page});
    }

    public static String createGetLotteryTicketListPath(String userId, String page) {
        return fillStringByArgs(ApiConstants.GET_LOTTERY_TICKET_LIST_PATH, new String[]{userId, page});
    }

    public static String createGetUnauthActivityListPath(String userId, String page) {
        return fillStringByArgs(ApiConstants.GET_UNAUTH_ACTIVITY_LIST, new String[]{userId, page});
    }

    public static String createGetActivityDetailPath(String activityId) {
        return fillStringByArgs(ApiConstants.GET_ACTIVITY_DETAIL, new String[]{activityId});
    }

    /**
     * activityId leads the array here, unlike the user-first methods above, so it fills {0},
     * userId fills {1} and page fills {2}.
     */
    public static String createActivityRankPath(String activityId, String userId, String page) {
        return fillStringByArgs(ApiConstants.GET_ACTIVITY_RANK, new String[]{activityId, userId, page});
    }

    public static String createcActivityRankPath(String activityId, String userId, String page) {
        return fillStringByArgs(ApiConstants.GET_C_ACTIVITY_RANK, new String[]{activityId, userId, page});
    }

    public static String createRankWithoutPrizePath(String activityId, String userId, String page) {
        return fillStringByArgs(ApiConstants.RANK_WITHOUT_PRIZE, new String[]{activityId, userId, page});
    }

    public static String createJoinActivityPath(String userId) {
        return fillStringByArgs(ApiConstants.JOIN_ACTIVITY, new String[]{userId});
    }

    public static String createActivityVotePath(String userId) {
        return fillStringByArgs(ApiConstants.ACTIVITY_VOTE, new String[]{userId});
    }

    public static String createActivityDeletePath(String userId) {
        return fillStringByArgs(ApiConstants.DELETE_ACTIVITY, new String[]{userId});
    }

    public static String createActivityModifyPath(String userId) {
        return fillStringByArgs(ApiConstants.MODIFY_ACTIVITY, new String[]{userId});
    }

    public static String createKickParticipantPath(String userId) {
        return fillStringByArgs(ApiConstants.KICK_PARTICIPANT, new String[]{userId});
    }

    public static String createInviteParticipantPath(String userId) {
        return fillStringByArgs(ApiConstants.INVITE_PARTICIPANT, new String[]{userId});
    }

    public static String createActivityParticipantPath(String activityId, String userId) {
        return fillStringByArgs(ApiConstants.ACTIVITY_PARTICIPANT, new String[]{activityId, userId});
    }

    public static String createAdvanceVipPath() {
        return ApiConstants.ADVANCE_VIP;
    }

    public static String createCommodityPath() {
        return ApiConstants.CREATE_COMMODITY;
    }

    public static String createGetCommodityPath(String userId, String page) {
        return fillStringByArgs(ApiConstants.COMMODITY_LIST, new String[]{userId, page});
    }

    public static String createGetCommodityCommentPath(String userId, String commodityId, String page) {
        return fillStringByArgs(ApiConstants.COMMODITY_COMMENT_LIST, new String[]{userId, commodityId, page});
    }

    public static String createDeleteCommodityPath(String commodityId) {
        return fillStringByArgs(ApiConstants.DELETE_COMMODITY, new String[]{commodityId});
    }

    public static String createPraiseCommentPath(String commentId) {
        return fillStringByArgs(ApiConstants.COMMENT_PRAISE, new String[]{commentId});
    }

    public static String createUnPraiseCommentPath(String commentId) {
        return fillStringByArgs(ApiConstants.UN_PRAISE_COMMENT, new String[]{commentId});
    }

    public static String createCommentCommodityPath(String commodityId) {
        return fillStringByArgs(ApiConstants.COMMENT_COMMODITY, new String[]{commodityId});
    }

    public static String createGetCommentReplyPath(String userId, String commentId, String page) {
        return fillStringByArgs(ApiConstants.GET_COMMENT_REPLY, new String[]{userId, commentId, page});
    }

    public static String storyLike(String storyId) {
        return fillStringByArgs(ApiConstants.STORY_LIKE, new String[]{storyId});
    }

    public static String createGetAllStoryPath(String userId, String page) {
        return fillStringByArgs(ApiConstants.ALL_STORY, new String[]{userId, page});
    }

    /**
     * keyword fills {0} and type fills {1}. Because no encoding is applied, a keyword containing /
     * or ? is inserted raw into the URL.
     */
    public static String createSearchPath(String keyword, String type) {
        return fillStringByArgs(ApiConstants.SEARCH, new String[]{keyword, type});
    }

    public static String createUseTicketPath(String userId, String ticketId) {
        return fillStringByArgs(ApiConstants.USE_TICKET, new String[]{userId, ticketId});
    }

    public static String createAuthorityUserPath() {
        return ApiConstants.AUTHORITY_USER;
    }

    public static String createCancelAuthorityUserPath() {
        return ApiConstants.CANCEL_AUTHORITY_USER;
    }

    /**
     * day is passed through as a string in slot 2, so any date or day-count formatting happens
     * before this call.
     */
    public static String createExpiryPath(String userId, String page, String day) {
        return fillStringByArgs(ApiConstants.EXPIRY, new String[]{userId, page, day});
    }

    public static String createConsumptionPath(String userId, String page, String day) {
        return fillStringByArgs(ApiConstants.CONSUMPTION, new String[]{userId, page, day});
    }

    public static String createCConsumptionPath(String userId, String page, String day) {
        return fillStringByArgs(ApiConstants.CCONSUMPTION, new String[]{userId, page, day});
    }

    public static String createStatisticsByStoryPath(String userId, String activityId, String day) {
        return fillStringByArgs(ApiConstants.STATISTICS_BY_STORY, new String[]{userId, activityId, day});
    }

    public static String createUsedPath(String userId, String page, String day) {
        return fillStringByArgs(ApiConstants.USED, new String[]{userId, page, day});
    }

    public static String createCUsedPath(String userId, String page, String day) {
        return fillStringByArgs(ApiConstants.CUSED, new String[]{userId, page, day});
    }

    public static String createStoryUsedPath(String userId, String page, String storyid) {
        return fillStringByArgs(ApiConstants.STORY_USED, new String[]{userId, page, storyid});
    }

    public static String createConsumeSumPath(String userId) {
        return fillStringByArgs(ApiConstants.CONSUME_SUM, new String[]{userId});
    }

    public static String createPriceConsumeListPath(String userId, String groupId, String day) {
        return fillStringByArgs(ApiConstants.PRICE_CONSUME_LIST, new String[]{userId, groupId, day});
    }

    /**
     * Four arguments fill {0} to {3} as userId, groupId, page, day. Compared with
     * createPriceConsumeListPath, the extra page in slot 2 moves day from slot 2 to slot 3.
     */
    public static String createPersonalPriceConsumeListPath(String userId, String groupId, String page, String day) {
        return fillStringByArgs(ApiConstants.PERSONAL_PRICE_CONSUME_LIST, new String[]{userId, groupId, page, day});
    }

    public static String createPrizeDetailPath() {
        return ApiConstants.PRIZE_DETAIL;
    }

    public static String createCardAddPath(String groupId) {
        return fillStringByArgs(ApiConstants.CARD_ADD, new String[]{groupId});
    }

    public static String createCardMinusPath(String groupId) {
        return fillStringByArgs(ApiConstants.CARD_MINUS, new String[]{groupId});
    }

    public static String createCardRenamePath(String groupId) {
        return fillStringByArgs(ApiConstants.CARD_RENAME, new String[]{groupId});
    }

    /**
     * Returns a fixed URL on the same host as createAppCheckVerPath and searchUser, with no
     * ApiConstants value or substitution involved. The same applies to the next four methods.
     */
    public static String createGetAppSplashPath() {
        return "https://api.service.example/v1/services/splash";
    }

    public static String createReportBehaviorPath() {
        return "https://api.service.example/v1/services/report";
    }

    public static String createServiceSTSPath() {
        return "https://api.service.example/v1/services/sts";
    }

    public static String createUserFeedbackPath() {
        return "https://api.service.example/v1/services/feedback";
    }

    public static String createVerificationCodePath() {
        return "https://api.service.example/v1/users/sms";
    }

}
