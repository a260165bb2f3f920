/*
 * Holds the server request addresses and network timeouts as static fields, with no methods, so
 * callers read them directly. Templates carry numbered brace placeholders such as {0} and {1},
 * which a caller must replace before sending a request; a few put a placeholder in the query
 * string instead of the path. The fields up to VERIFICATION_CODE_URL are static final. Every field
 * from USER_LOGIN_URL to the end is a plain static field that any code can reassign at run time,
 * which changes it for every later reader.
 */
package com.evvilio.network;

/**
 * 描述：接口的请求地址
 */
public class ApiConstants {


    /**
     *
     * STS  */
    public static final String SERVICES_STS_URL = "https://api.appservice.example/v1/services/sts";
    /**
     * oss的地址：  */
    public static final String OSS_YUN = "https://appbucket.oss-cn-shenzhen.aliyuncs.com/";



    /**
     * 公共接口的地址
     * 用户注册所需的验证码地址
     */
    public static final String VERIFICATION_CODE_URL_ACTION = "/v1/users/sms";
    /**
     * Base of VERIFICATION_CODE_URL, the only field built from it. Both parts are compile-time
     * constants, so the joined string is fixed at compile time. Editing this host leaves the
     * addresses that spell out the host in full unchanged.
     */
    public static final String API_HOST_URL = "https://api.appservice.example";
    /**
     * No other field in this class refers to this one.
     */
    public static final String WWW_HOST_URL = "https://www.appservice.example";


    /**
     * 配置请求超时和响应超时
     */
    public   static final long SOCKET_TIME_OUT=1000*20;
    /**
     * Same 20000 as SOCKET_TIME_OUT. 1000*20 is evaluated as an int and widened to long, which
     * reads as 20 seconds if the consumer treats it as milliseconds.
     */
    public   static final long CONNECT_TIME_OUT=1000*20;

    /**
     * app信息接口
     */
    public static final String APP_CHECK_VERSION_URL = "https://api.appservice.example/v1/services/{0}/{1}/check";
    /**
     * Unlike the check-version template above, this field and the next two have no placeholders
     * and are used as they stand.
     */
    public static final String APP_GET_SPLASH_URL = "https://api.appservice.example/v1/services/splash";
    public static final String APP_FEED_BACK_URL = "https://api.appservice.example/v1/services/feedback";
    public static final String APP_REPORT_URL = "https://api.appservice.example/v1/services/report";

    /**
     * 用户登陆地址、用户注册地址、用户更新地址
     *
     */

    public static final String VERIFICATION_CODE_URL = API_HOST_URL + VERIFICATION_CODE_URL_ACTION;
    /**
     * From here to the end of the class the fields are not final, so an assignment anywhere in the
     * app changes the address for all later users.
     */
    public static String USER_LOGIN_URL = "https://api.appservice.example/v1/users/login";
    public static String USER_INFO_URL = "https://api.appservice.example/v1/users";
    /**
     * {0} fills the segment before pwd_status; replacing it with 42, for example, yields a path
     * ending in users/42/pwd_status.
     */
    public static String USER_SET_PWD_URL = "https://api.appservice.example/v1/users/{0}/pwd_status";
    public static String USER_UPDATE_URL = "https://api.appservice.example/v1/users/{0}";
    /**
     * 创建/修改/批量修改/加页面/更新章节
     */
    public static String STORY_CREATE_URL = "https://api.appservice.example/v1/story/{0}/create";
    /**
     * These story templates take two leading segments, {0} then {1}, while the create template
     * above takes only {0}.
     */
    public static  String STORY_MODIFY_URL = "https://api.appservice.example/v1/story/{0}/{1}/modify";

    public static String STORY_BATCH_MODIFY_URL = "https://api.appservice.example/v1/story/{0}/{1}/batchmodify";

    public static   String STORY_ADD_URL  = "https://api.appservice.example/v1/story/{0}/{1}/add";

    public static   String STORY_UPDATE_CHAPTER_URL  = "https://api.appservice.example/v1/story/{0}/{1}/updatechapter";
    /**
     *  点赞/取消点赞 点赞名单
     */
    public static   String STORY_DOFAVOR_URL  = "https://api.appservice.example/v1/story/{0}/{1}/dofavor";
    public static   String STORY_UNDOFAVOR_URL  = "https://api.appservice.example/v1/story/{0}/{1}/undofavor";
    public static   String STORY_PRAISE_LIST_URL  = "https://api.appservice.example/v1/story/{0}/{1}/praise";

    /**
     * 分享
     */
    public static   String STORY_SHARE_KEY_URL  = "https://api.appservice.example/v1/story/{0}/{1}/sharekey";
    public static   String STORY_SHARE_DETAIL_URL  = "https://api.appservice.example/v1/story/share";
    /**
     *  评论
     */
    public static   String STORY_RELEASE_COMMENT_URL  = "https://api.appservice.example/v1/story/{0}/comment";
    /**
     * Three placeholders, {0} to {2}, fill consecutive path segments before the final comment
     * segment, the same layout as the list templates below.
     */
    public static   String STORY_GET_COMMENTS_URL  = "https://api.appservice.example/v1/story/{0}/{1}/{2}/comment";

    /**
     *  获取我的所有故事列表
     */
    public static   String STORY_MY_LIST_URL  = "https://api.appservice.example/v1/story/{0}/{1}/{2}/person";

    public static   String STORY_FAVORLIST_URL  = "https://api.appservice.example/v1/story/{0}/{1}/{2}/favorlist";
    public static String FRIEND_STORY_URL = "https://api.appservice.example/v1/story/{0}/{1}/{2}/friends";

    public static   String STORY_INFO_URL  = "https://api.appservice.example/v1/story/{0}/{1}/detail";
    /**
     * 好友列表
     */
    public static String FRIENDS_LIST_URL = "https://api.appservice.example/v1/friends/{0}";

    /**
     *   添加好友  删除好友 同意添加好友、显示验证信息页  修改好友备注
     */
    public static String DIRECTLY_FRIEND_ADD_URL = "https://api.appservice.example/v1/friends/{0}/directly";
    public static String FRIEND_ADD_URL = "https://api.appservice.example/v1/friends/{0}";
    /**
     * Shares its {0} prefix with FRIEND_ADD_URL, and only the extra {1} segment tells the two
     * apart. Leaving out the second argument would turn a remove address into the add address.
     */
    public static String FRIEND_REMOVE_URL = "https://api.appservice.example/v1/friends/{0}/{1}";
    public static String FRIEND_PROCESS_URL = "https://api.appservice.example/v1/friends/{0}/{1}/status";
    public static String FRIEND_ALIAS_URL = "https://api.appservice.example/v1/friends/{0}/{1}/alias";
    public static String SEARCHUSER_URL = "https://api.appservice.example/v1/searchuser";
    /**
     * 拉黑、黑名单列表
     */
    public static String ADD_BLACK_LIST = "https://api.appservice.example/v1/friends/{0}/band";
    public static String BLACK_LIST = "https://api.appservice.example/v1/friends/{0}/blacklist";


    /**
     *  创建群聊、群列表、群成员、删除群成员、群详情信息
     */
    public static String GROUP_CREATE_URL = "https://api.appservice.example/v1/groups/{0}";
    public static String GROUP_LIST_URL = "https://api.appservice.example/v1/groups/{0}/list";
    public static String GROUP_UPDATE_URL = "https://api.appservice.example/v1/groups/{0}/{1}";
    /**
     * Takes four placeholders, {0} to {3}, more than any other group template.
     */
    public static String GROUP_MEMBER_URL = "https://api.appservice.example/v1/groups/{0}/{1}/{2}/{3}/members";
    public static String GROUP_INVITE      = "https://api.appservice.example/v1/groups/{0}/{1}/invite";
    public static String GROUP_KICK_URL = "https://api.appservice.example/v1/groups/{0}/{1}/kick";
    public static String GROUP_JOIN_URL    = "https://api.appservice.example/v1/groups/{0}/{1}/join";
    public static String GROUP_ACCEPT      = "https://api.appservice.example/v1/groups/{0}/{1}/accept";
    public static String GROUP_DETAIL      = "https://api.appservice.example/v1/groups/{0}/detail";
    public static String GROUP_LEAVE_URL   = "https://api.appservice.example/v1/groups/{0}/{1}/leave";
    public static String GROUP_DISMISS     = "https://api.appservice.example/v1/groups/{0}/dismiss";
    /**
     * {2} sits in the query string rather than the path, so its value is appended after duration=
     * as given.
     */
    public static String GROUP_FORBID     = "https://api.appservice.example/v1/groups/{0}/{1}/forbid?duration={2}";
    public static String GROUP_PERMIT     = "https://api.appservice.example/v1/groups/{0}/{1}/permit";

    /**
     * Filed apart from the group block but also under the groups path, with three placeholders.
     */
    public static String SHARE_TO_GROUP     = "https://api.appservice.example/v1/groups/{0}/{1}/{2}/share";
    /**
     * 参加活动
     * 创建活动
     * 获取活动列表
     * 获取活动排行榜
     * 邀请参加活动
     * 获取活动参与人员
     * 活动投票（录入信息）
     * 获取活动的详细信息和状态（我参与的）
     */
    public static String CREATE_ACTIVITY = "https://api.appservice.example/v1/activity/{0}/create";
    /**
     * Where a c_ variant has a plain counterpart in this class, both take the same placeholders;
     * GET_C_ACTIVITY_RANK and GET_ACTIVITY_RANK, for example, each take {0} to {2}.
     */
    public static String CREATE_C_ACTIVITY = "https://api.appservice.example/v1/activity/{0}/c_create";
    public static String GET_ACTIVITY_LIST = "https://api.appservice.example/v1/activity/{0}/{1}/w_list";
    public static String GET_C_ACTIVITY_LIST = "https://api.appservice.example/v1/activity/{0}/{1}/c_w_list";

    public static String GET_ACTIVITY_RANK = "https://api.appservice.example/v1/activity/{0}/{1}/{2}/rank";
    public static String GET_C_ACTIVITY_RANK = "https://api.appservice.example/v1/activity/{0}/{1}/{2}/c_rank";

    public static String INVITE_PARTICIPANT = "https://api.appservice.example/v1/activity/{0}/invite/add";
    public static String ACTIVITY_PARTICIPANT = "https://api.appservice.example/v1/activity/{0}/{1}/member";
    public static String ACTIVITY_VOTE = "https://api.appservice.example/v1/activity/{0}/vote";
    public static String JOIN_ACTIVITY = "https://api.appservice.example/v1/activity/{0}/join";
    /**
     * {0} goes into the aid query parameter, unlike the path placeholders around it.
     */
    public static String DELETE_ACTIVITY = "https://api.appservice.example/v1/activity/del?aid={0}";
    public static String GET_ACTIVITY_DETAIL = "https://api.appservice.example/v1/activity/{0}/detail";
    public static String KICK_PARTICIPANT = "https://api.appservice.example/v1/activity/{0}/kick";
    public static String MODIFY_ACTIVITY = "https://api.appservice.example/v1/activity/{0}/update";
    /**
     * Same two placeholders as GET_ACTIVITY_LIST, under an extra unauth path segment.
     */
    public static String GET_UNAUTH_ACTIVITY_LIST = "https://api.appservice.example/v1/activity/unauth/{0}/{1}/w_list";
    public static String RANK_WITHOUT_PRIZE = "https://api.appservice.example/v1/activity/{0}/{1}/{2}/rank_without_prize";
    public static String ALL_STORY = "https://api.appservice.example/v1/activity/{0}/{1}/all_story";
    /**
     * Listed with the activity addresses but under the story path.
     */
    public static String SHARE_HISTORY = "https://api.appservice.example/v1/story/{0}/history";
    public static String SEARCH = "https://api.appservice.example/v1/activity/{0}/{1}/search";
    /**
     * 获取票据列表
     * 使用一张票据
     * 折扣/赠送/投票/社区 消费检测
     * 卡+
     * 卡-
     * 卡改名
     * 折扣/赠送/投票/社区 消费
     * 卡票二级列表统计消费合计
     * 奖品使用情况查询
     * 根据卡票获取故事信息(C)
     */
    public static String GET_LOTTERY_TICKET_LIST_PATH = "https://api.appservice.example/v1/ticket/{0}/{1}/list";
    public static String USE_TICKET = "https://api.appservice.example/v1/ticket/{0}/{1}/use";
    public static String USED = "https://api.appservice.example/v1/ticket/{0}/{1}/{2}/used";
    public static String CUSED = "https://api.appservice.example/v1/ticket/{0}/{1}/{2}/c_used";
    /**
     * CARD_ADD and CARD_MINUS sit under the card path with a fixed expiry segment, unlike the
     * ticket addresses around them, and {0} is their only placeholder.
     */
    public static String CARD_ADD = "https://api.appservice.example/v1/card/{0}/expiry/c_add";
    public static String CARD_MINUS = "https://api.appservice.example/v1/card/{0}/expiry/c_minus";
    /**
     * Under the ticket path despite the card name, with a single placeholder.
     */
    public static String CARD_RENAME = "https://api.appservice.example/v1/ticket/{0}/c_crename";
    public static String CONSUMPTION = "https://api.appservice.example/v1/ticket/{0}/{1}/{2}/consume";
    public static String CCONSUMPTION = "https://api.appservice.example/v1/ticket/{0}/{1}/{2}/c_consume";
    /**
     * Takes only {0}, while the consumption templates just above take three.
     */
    public static String CONSUME_SUM = "https://api.appservice.example/v1/ticket/{0}/expiry/sum";
    /**
     * Has no placeholders and is used as it stands.
     */
    public static String PRIZE_DETAIL = "https://api.appservice.example/v1/ticket/prize/detail";
    public static String STORY_USED = "https://api.appservice.example/v1/ticket/{0}/{1}/{2}/story";
    /**
     * 授权用户的接口
     */
    public static String ADVANCE_VIP = "https://api.appservice.example/v1/users/advance";
    /**
     * These authority addresses, like ADVANCE_VIP above, carry no placeholders.
     */
    public static String AUTHORITY_USER = "https://api.appservice.example/v1/users/authority";
    public static String CANCEL_AUTHORITY_USER = "https://api.appservice.example/v1/users/authority/cancel";
    public static String LIST_AUTHORITY_USER = "https://api.appservice.example/v1/users/authority/list";
    /**
     * 现金 代金券 投票 社区
     * 代金券 投票 社区接口
     */
    public static String EXPIRY = "https://api.appservice.example/v1/ticket/{0}/{1}/{2}/expiry";
    /**
     * Same three-placeholder layout as EXPIRY, differing only in the last segment.
     */
    public static String STATISTICS_BY_STORY = "https://api.appservice.example/v1/ticket/{0}/{1}/{2}/story_order";
    /**
     * 转发商品列表
     * 增加商品
     * 删除商品
     * 点赞商品
     * 取消点赞商品
     * 评论商品
     * 评论列表
     * 回复评论列表
     */
    public static String COMMODITY_LIST = "https://api.appservice.example/v1/commodity/{0}/{1}/list";
    public static String CREATE_COMMODITY = "https://api.appservice.example/v1/commodity/create";
    /**
     * {0} becomes the cid query value rather than a path segment.
     */
    public static String DELETE_COMMODITY = "https://api.appservice.example/v1/commodity/del?cid={0}";
    public static String COMMODITY_COMMENT_LIST = "https://api.appservice.example/v1/commodity/{0}/{1}/{2}/comment";
    public static String COMMENT_COMMODITY = "https://api.appservice.example/v1/commodity/{0}/comment";
    public static String COMMENT_PRAISE = "https://api.appservice.example/v1/commodity/{0}/like";
    public static String UN_PRAISE_COMMENT = "https://api.appservice.example/v1/commodity/{0}/unlike";
    /**
     * Deletion here and withdrawal two lines below both pass {0} as the sid query value, while
     * STORY_LIKE uses a path placeholder.
     */
    public static String DELETE_STORY = "https://api.appservice.example/v1/story/del?sid={0}";
    public static String STORY_LIKE = "https://api.appservice.example/v1/story/{0}/like";
    public static String WITHDRAW_STORY = "https://api.appservice.example/v1/story/withdraw?sid={0}";
    /**
     * Same three-placeholder layout as COMMODITY_COMMENT_LIST, with reply as the last segment.
     */
    public static String GET_COMMENT_REPLY = "https://api.appservice.example/v1/commodity/{0}/{1}/{2}/reply";
    /**
     * 社区ROI详细接口
     */
    public static String PRICE_CONSUME_LIST = "https://api.appservice.example/v1/price/consume/{0}/{1}/{2}/c_list";
    /**
     * Four placeholders follow a fixed user segment, one more than PRICE_CONSUME_LIST above.
     */
    public static String PERSONAL_PRICE_CONSUME_LIST = "https://api.appservice.example/v1/price/consume/user/{0}/{1}/{2}/{3}/c_list";
    public static String STORY_EVOUCHER_URL = "https://api.appservice.example/v1/story/{0}/evoucher";
    /**
     * The c_ variant of STORY_EVOUCHER_URL, taking the same single placeholder.
     */
    public static String C_STORY_EVOUCHER_URL = "https://api.appservice.example/v1/story/{0}/c_evoucher";
}
