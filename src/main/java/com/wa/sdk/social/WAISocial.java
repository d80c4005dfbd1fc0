package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARankResult;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.List;

/**
 * Base for platform social features. Every method except onActivityResult has an empty body, so a
 * subclass overrides only what its platform supports. Calling a method that is not overridden does
 * nothing and never invokes its callback. A caller waiting on that callback gets no success and no
 * error.
 */
public abstract class WAISocial {

    /**
     * The only abstract method, so every subclass must implement it even when it overrides nothing
     * else.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 分享
     *
     * @param shareContent share content
     * @param shareWithApi whether to share with the api
     * @param extInfo      extInfo
     * @param callback     callback
     */
    public void share(Activity activity, WAShareContent shareContent, boolean shareWithApi, String extInfo, WACallback<WAShareResult> callback) {
    }

    /**
     * app invite
     *
     * @param activity        activity
     * @param appLinkUrl      app link url
     * @param previewImageUrl preview image url
     */
    public void appInvite(Activity activity, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
    }

    /**
     * The default ignores duration and never calls back. A subclass defines what duration means.
     */
    public void queryInvitableFriends(Activity activity, long duration, WACallback<WAFriendsResult> callback) {
    }

    /**
     * @param activity activity
     * @param title    dialog title
     * @param message  invite words
     * @param ids      invited ids
     * @param callback callback
     */
    public void gameInvite(Activity activity, String title, String message, List<String> ids, WACallback<WAInviteResult> callback) {
    }

    /**
     * No Activity parameter, so an override cannot open UI from this call itself.
     */
    public void createInviteRecord(String requestId, Collection<String> recipients, WACallback<WAResult> callback) {
    }

    /**
     * Default is empty; the callback is never invoked unless a subclass overrides this.
     */
    public void inviteInstallReward(Activity activity, WACallback<WAResult> callback) {
    }

    /**
     * invite reward for an event
     *
     * @param eventName event name
     * @param callback  callback
     */
    public void inviteEventReward(String eventName, WACallback<WAResult> callback) {
    }

    /**
     * query friends
     *
     * @param activity activity
     * @param callback callback
     */
    public void queryFriends(Activity activity, WACallback<WAFriendsResult> callback) {
    }

    /**
     * @param activity   activity
     * @param objectType fb object_type
     * @param callback   query callback
     */
    public void queryFBGraphObjects(Activity activity, String objectType, WACallback<WAFBGraphObjectResult> callback) {
    }

    /**
     * @param activity activity
     * @param title    title
     * @param message  message
     * @param objectId fb object_id
     * @param recipients recipient ids
     * @param callback callback
     */
    public void fbSendGift(Activity activity, String title, String message, String objectId, List<String> recipients, WACallback<WAGiftingResult> callback) {
    }

    /**
     * Same parameters as fbSendGift. The default is empty and never invokes the callback.
     */
    public void fbAskForGift(Activity activity, String title, String message, String objectId, List<String> recipients, WACallback<WAGiftingResult> callback) {
    }

    /**
     * @param activity activity
     * @param callback callback
     */
    public void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
    }

    /**
     * Default is empty; callers get no result unless a subclass overrides this.
     */
    public void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
    }

    /**
     * @param activity  activity
     * @param requestId request_id
     * @param callback  callback
     */
    public void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback) {
    }

    /**
     * @param requestType request type
     * @param title       title
     * @param message     message
     * @param objectId    object_id
     * @param recipients  recipient ids
     * @param callback    callback
     * @param extInfo     extInfo
     */
    public void sendRequest(Activity activity, String requestType, String title, String message, String objectId,
                            List<String> recipients, WACallback<WARequestSendResult> callback, String extInfo) {
    }

    /**
     * Sign in game service
     *
     * @param activity activity
     * @param callback callback
     */
    public void signInGame(Activity activity, WACallback<WAPlayer> callback) {
    }

    /**
     * Takes no callback, so completion or failure cannot be observed through this method.
     */
    public void signOutGame() {
    }

    /**
     * unlock an achievement
     *
     * @param id       id
     * @param callback callback
     */
    public void unlockAchievement(String id, WACallback<WAUpdateAchievementResult> callback) {
    }

    /**
     * increment the progress of an achievement (steps)
     */
    public void increaseAchievement(String id, int numSteps, WACallback<WAUpdateAchievementResult> callback) {
    }

    /**
     * display achievements UI.
     *
     * @param activity activity
     * @return 400 by default
     */
    public int displayAchievement(Activity activity) {
        // The only non-void default in this class. A subclass that does not override it keeps
        // returning 400, so callers checking the result get this value on platforms without
        // support.
        return 400;
    }

    /**
     * set steps of an incremental achievement
     *
     * @param id       id
     * @param numSteps steps
     * @param callback callback
     */
    public void setStepsAchievement(String id, int numSteps, WACallback<WAUpdateAchievementResult> callback) {
    }

    /**
     * reveal a previously hidden achievement
     *
     * @param id       id
     * @param callback callback
     */
    public void revealAchievement(String id, WACallback<WAUpdateAchievementResult> callback) {
    }

    /**
     * load achievements
     *
     * @param forceReload force reload
     * @param callback    callback
     */
    public void loadAchievements(boolean forceReload, WACallback<WALoadAchievementResult> callback) {
    }

    /**
     * @param gids     需要查询的群列表, gid
     * @param extInfo  参数，字符串键值对,"k1=v1&k2=v2"，可为null
     * @param callback 查询结果回调
     */
    public void getGroupByGid(String[] gids, String extInfo, WACallback<WAGroupResult> callback) {
    }

    /**
     * 查询App链接的群
     *
     * @param context  上下文
     * @param extInfo  参数，字符串键值对,"k1=v1&k2=v2"，可为null
     * @param callback 查询结果回调
     */
    public void getCurrentAppLinkedGroup(Context context, String extInfo, WACallback<WAGroupResult> callback) {
    }

    /**
     * 获取当前用户入群的群列表
     *
     * @param extInfo  参数，字符串键值对,"k1=v1&k2=v2"，可为null
     * @param callback 查询结果回调
     */
    public void getCurrentUserGroup(String extInfo, WACallback<WAGroupResult> callback) {
    }

    /**
     * 查询当前用户是否是群成员
     *
     * @param groupId  群id
     * @param extInfo  参数，字符串键值对,"k1=v1&k2=v2"，可为null
     * @param callback 查询结果回调
     */
    public void isCurrentUserGroupMember(String groupId, String extInfo, WACallback<Boolean> callback) {
    }

    /**
     * 当前用户申请加群
     *
     * @param groupId  群id
     * @param extInfo  参数，字符串键值对,"k1=v1&k2=v2"，可为null
     * @param callback 申请入群结果回调
     */
    public void joinGroup(String groupId, String extInfo, WACallback<WAResult> callback) {
    }

    /**
     * 打开群页面
     *
     * @param context  上下文
     * @param groupUri 群uri
     * @param extInfo  参数，字符串键值对,"k1=v1&k2=v2"，可为null
     */
    public void openGroupPage(Context context, String groupUri, String extInfo) {
    }

    /**
     * 查询初始化信息
     */
    public void queryInitInfoIntent(Activity activity, WACallback<String> callback) {
    }

    /**
     * 查询用户详细信息
     */
    public void queryUserDetail(Activity activity, String platformId, WACallback<String> callback) {
    }

    /**
     * 邀请好友接口--带编辑界面
     */
    public void inviteFriendUI(Activity activity, String message, WACallback<WAInviteResult> callback) {
    }

    /**
     * 上传排行信息
     *
     * @param activity 安卓活动上下文
     * @param topnid   排行id
     * @param score    分数
     * @param callback 回调
     */
    public void uploadScore(Activity activity, String topnid, String score, WACallback<Integer> callback) {
    }

    /**
     * 获取好友排行
     */
    public void queryRankFriend(Activity activity, String topnid, boolean orderby, WACallback<WARankResult> callback) {
    }

    /**
     * 获取全局排行
     */
    public void queryGlobalRankList(Activity activity, String topnid, boolean orderby, WACallback<WARankResult> callback) {
    }

    /**
     * 排行界面
     */
    public void queryGlobalRankListUI(Activity activity, String topnid, WACallback<Integer> callback) {
    }

    /**
     * wx分享入口初始化
     */
    public void wxEntryShareInit(Activity activity) {

    }
}
