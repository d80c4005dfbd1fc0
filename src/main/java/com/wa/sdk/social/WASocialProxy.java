/*
 * Routes social calls (sharing, invites, friend queries, gift requests, achievements, groups, game
 * sign-in) to a per-platform social component that WAComponentFactory returns for a platform name
 * and the module key "SOC". Each per-call method asks the factory for that component, casts it to
 * WAISocial and forwards the call. When the factory returns null, the method reports the miss
 * instead: through the callback's onError with code 400 where a callback exists, through LogUtil.e
 * where it does not, or through both. The gift and Graph-object methods take no platform argument
 * and look up "FACEBOOK" themselves. onActivityResult fans an activity result out to every
 * component registered under "SOC" in WASdkProperties.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields; each call resolves its target component through the factory when the call is
 * made rather than caching it here.
 */
public class WASocialProxy {
    /**
     * 分享内容
     *
     * @param activity
     * @param shareContent
     * @param withApi
     * @param dialogLayoutId
     * @param callback
     */
    public static void share(Activity activity, String platform, WAShareContent shareContent, boolean withApi, String dialogLayoutId, WACallback<WAShareResult> callback) {
        // The lookup key is the caller's platform string plus the fixed module name "SOC"; the
        // cast relies on whatever the factory returns for that key implementing WAISocial.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        // A null component means the factory has nothing for this platform; share writes no log,
        // so the callback is the only channel for that outcome.
        if (component == null) {
            // The null check on callback lets callers pass null; in that case a missing platform
            // goes unreported by this method.
            if (null != callback) {
                // The message embeds the platform string verbatim, so platform "X" gives: Platform
                // "X" not found module named "SOC"; the last two onError arguments are passed as
                // null.
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // Delivery of the result, success or failure, is up to the component through the same
            // callback object; this method adds nothing to it.
            component.share(activity, shareContent, withApi, dialogLayoutId, callback);
        }
    }

    /**
     * app 邀请下载
     */
    public static void appInvite(Activity activity, String platform, String appLinkUrl, String previewImageUrl, WACallback<WAResult> callback) {
        // Same lookup-or-report pattern as share; appLinkUrl and previewImageUrl are not checked
        // here, so null or empty URLs reach the component as they are.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.appInvite(activity, appLinkUrl, previewImageUrl, callback);
        }
    }

    /**
     * 查询可邀请的好友
     *
     * @param activity
     * @param callback
     */
    public static void queryInvitableFriends(Activity activity, String platform, long delayTime, WACallback<WAFriendsResult> callback) {
        // delayTime is forwarded as given; this proxy neither validates nor applies it, so zero or
        // negative values reach the component unchanged.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.queryInvitableFriends(activity, delayTime, callback);
        }
    }

    /**
     * 发送游戏请求
     *
     * @param activity
     * @param title
     * @param message
     * @param objectId
     * @param callback
     */
    public static void sendRequest(Activity activity, String platform, String requestType, String title, String message, String objectId, List<String> recipientIds, WACallback<WARequestSendResult> callback, String customTexts) {
        // The callback sits before customTexts in this signature, and the forwarding call keeps
        // that same order when it hands them to the component.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            // requestType and recipientIds go through unchanged; an empty or null recipient list
            // is not filtered here.
            component.sendRequest(activity, requestType, title, message, objectId, recipientIds, callback, customTexts);
        }
    }

    /**
     * 发送游戏邀请
     *
     * @param activity
     * @param title
     * @param message
     * @param recipientIds
     * @param callback
     */
    public static void gameInvite(Activity activity, String platform, String title, String message, List<String> recipientIds, WACallback<WAInviteResult> callback) {
        // Resolved by the caller-supplied platform, unlike the fb-prefixed gift methods below,
        // which are bound to FACEBOOK.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.gameInvite(activity, title, message, recipientIds, callback);
        }
    }

    /**
     * 创建SDK邀请记录
     **/
    public static void createInviteRecord(Context context, String platform, String eventId, Collection<String> recipients, WACallback<WAResult> callback) {
        // recipients is typed as a Collection, so a Set or a List of ids is accepted; duplicates
        // and empty collections pass through to the component unchecked.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.createInviteRecord(eventId, recipients, callback);
        }
    }


    /**
     * 创建SDK邀请记录
     **/
    public static void createInviteRecord(String platform, String eventId, Collection<String> recipients, WACallback<WAResult> callback) {
        // Overload for callers that hold no Context; resolution and forwarding follow the same
        // steps as the overload above.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.createInviteRecord(eventId, recipients, callback);
        }
    }

    /**
     * 领取邀请奖励
     *
     * @param activity 获取奖励的 activity
     * @param callback 获取奖励回调
     */
    public static void inviteInstallReward(Activity activity, String platform, WACallback<WAResult> callback) {
        // Only the activity and callback are forwarded; a missing platform yields onError 400 with
        // no log line, unlike the sign-in and achievement methods further down.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.inviteInstallReward(activity, callback);
        }
    }


    /**
     * 获取指定事件奖励
     *
     * @param activity
     * @param eventId
     * @param callback
     */
    public static void inviteEventReward(Activity activity, String platform, String eventId, WACallback<WAResult> callback) {
        // eventId is passed to the component without a null or empty check; a missing platform is
        // reported only through the callback.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.inviteEventReward(eventId, callback);
        }
    }

    /**
     * 获取指定事件奖励
     *
     * @param platform
     * @param eventId  事件id
     * @param callback
     */
    public static void inviteEventReward(String platform, String eventId, WACallback<WAResult> callback) {
        // Overload without an Activity that performs the same lookup and the same component call,
        // so callers may use either form.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.inviteEventReward(eventId, callback);
        }
    }


    /**
     * 查询好友
     *
     * @param activity
     * @param callback
     */
    public static void queryFriends(Activity activity, String platform, WACallback<WAFriendsResult> callback) {
        // Delivers a WAFriendsResult like queryInvitableFriends but takes no delay value; activity
        // and callback are all the component receives.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.queryFriends(activity, callback);
        }
    }

    /**
     * 查询Facebook Graph Object
     *
     * @param activity
     * @param objectType 查询的ObjectType
     * @param callback
     */
    public static void queryFBGraphObjects(Activity activity, String objectType, WACallback<WAFBGraphObjectResult> callback) {
        // Graph-object queries are resolved only against the "FACEBOOK" platform, so no platform
        // argument is taken and the error text names FACEBOOK literally.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.queryFBGraphObjects(activity, objectType, callback);
        }
    }


    /**
     * FB礼物赠送，向recipientIds（请求对象）发起礼物赠送
     *
     * @param activity
     * @param title
     * @param message
     * @param objectId
     * @param recipientIds
     * @param callback
     */
    public static void fbSendGift(Activity activity, String title, String message, String objectId, List<String> recipientIds, WACallback<WAGiftingResult> callback) {
        // Bound to "FACEBOOK" like the other fb-prefixed methods; title, message, objectId and
        // recipientIds pass through as given.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.fbSendGift(activity, title, message, objectId, recipientIds, callback);
        }
    }

    /**
     * FB礼物申请，创建礼物赠送申请
     *
     * @param activity
     * @param title
     * @param message
     * @param objectId
     * @param recipientIds
     * @param callback
     */
    public static void fbAskForGift(Activity activity, String title, String message, String objectId, List<String> recipientIds, WACallback<WAGiftingResult> callback) {
        // Mirrors fbSendGift with the same argument list and result type, differing only in the
        // component method it calls.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.fbAskForGift(activity, title, message, objectId, recipientIds, callback);
        }
    }

    /**
     * 查询被赠送的礼物
     *
     * @param activity
     */
    public static void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        // Query of received gifts; the component reports them as a WAFBGameRequestResult through
        // the callback.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.fbQueryReceivedGifts(activity, callback);
        }
    }

    /**
     * 查询发出的礼物申请
     *
     * @param activity
     */
    public static void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        // Shares its result type with fbQueryReceivedGifts; both resolve the FACEBOOK component
        // anew on every call.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.fbQueryAskForGiftRequests(activity, callback);
        }
    }

    /**
     * 删除Facebook的request请求
     *
     * @param activity
     * @param requestId
     * @param callback
     */
    public static void fbDeleteRequest(Activity activity, String requestId, WACallback<WAResult> callback) {
        // requestId goes to the component unchanged; if no FACEBOOK component is found, onError
        // 400 is reported and no component is called.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"FACEBOOK\" not found module named \"SOC\"", null, null);
            }
        } else {
            component.fbDeleteRequest(activity, requestId, callback);
        }
    }

    /**
     * 登入游戏服务
     *
     * @param activity
     * @param callback
     */
    public static void signInGame(Activity activity, String platform, WACallback<WAPlayer> callback) {
        // From here on, a missing platform is reported through onError when a callback exists and
        // also through an error log.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            // The log runs outside the callback null check, so it is written whether or not a
            // callback was passed.
            LogUtil.e("_INTERFACE_3.5.1", "Sign in game service failed: Platform \"" + platform + "\" not found");
        } else {
            component.signInGame(activity, callback);
        }
    }

    /**
     * 登出游戏服务
     */
    public static void signOutGame(String platform) {
        // signOutGame has no callback and returns nothing, so the log line is its only failure
        // signal and callers cannot detect a missing platform.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            LogUtil.e("_INTERFACE_3.5.1", "Sign out game service failed: Platform \"" + platform + "\" not found");
        } else {
            component.signOutGame();
        }
    }

    /**
     * 设置成就完成
     *
     * @param achievementId
     * @param callback
     */
    public static void unlockAchievement(String platform, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        // achievementId passes through unchecked; each achievement method logs a message naming
        // its own operation, which tells the failures apart.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Unlock achievement failed: Platform \"" + platform + "\" not found");
        } else {
            component.unlockAchievement(achievementId, callback);
        }
    }

    /**
     * 增加成就步数
     *
     * @param achievementId
     * @param numSteps
     * @param callback
     */
    public static void increaseAchievement(String platform, String achievementId, final int numSteps, WACallback<WAUpdateAchievementResult> callback) {
        // numSteps is declared final but only forwarded; no range check is made here, so zero or
        // negative steps reach the component.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Increase achievement failed: Platform \"" + platform + "\" not found");
        } else {
            component.increaseAchievement(achievementId, numSteps, callback);
        }
    }

    /**
     * 显示成就页面
     *
     * @param activity
     */
    public static int displayAchievement(Activity activity, String platform) {
        // Unlike the other methods, the outcome is returned as an int instead of being passed to a
        // callback.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        // Ends up holding either the local 400 or whatever code the component's displayAchievement
        // returns.
        int errorCode;
        if (component == null) {
            LogUtil.e("_INTERFACE_3.5.1", "Display achievement failed: Platform \"" + platform + "\" not found");
            // The same 400 used in the callback paths, so a caller can test one value for a
            // missing platform; the codes returned otherwise come from the component.
            errorCode = 400;
        } else {
            errorCode = component.displayAchievement(activity);
        }
        return errorCode;
    }

    /**
     * 设置步数成就的当前步数
     *
     * @param achievementId
     * @param numSteps
     */
    public static void setStepsAchievement(String platform, String achievementId, int numSteps, WACallback<WAUpdateAchievementResult> callback) {
        // Same shape as increaseAchievement but calls the component's setStepsAchievement;
        // numSteps is forwarded without clamping in both.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Set achievement steps failed: Platform \"" + platform + "\" not found");
        } else {
            component.setStepsAchievement(achievementId, numSteps, callback);
        }
    }

    /**
     * 显示隐藏的成就
     *
     * @param achievementId
     */
    public static void revealAchievement(String platform, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        // Forwards only the id and callback; the failure log names the reveal operation.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Reveal achievement failed: Platform \"" + platform + "\" not found");
        } else {
            component.revealAchievement(achievementId, callback);
        }
    }

    /**
     * 加载成就信息
     *
     * @param forceReload true从平台加载成就信息 false从缓存中读取成就信息
     * @param callback
     */
    public static void loadAchievements(String platform, boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        // forceReload is forwarded as given; this proxy keeps no cache of its own, so any cached
        // achievement data lives in the component.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Load achievements failed: Platform \"" + platform + "\" not found");
        } else {
            component.loadAchievements(forceReload, callback);
        }
    }


    /**
     * 获取用户组
     *
     * @param groupId
     * @param extInfo
     * @param callback
     */
    public static void getGroupByGid(String platform, String[] groupId, String extInfo, WACallback<WAGroupResult> callback) {
        // groupId is an array of ids here, while isCurrentUserGroupMember and joinGroup take a
        // single id; an empty array is passed through unchanged.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Get group by id failed: Platform \"" + platform + "\" not found");
        } else {
            component.getGroupByGid(groupId, extInfo, callback);
        }
    }

    /**
     * 获取当前应用关联的用户组
     *
     * @param context
     * @param extInfo
     * @param callback
     */
    public static void getCurrentAppLinkedGroup(Context context, String platform, String extInfo, WACallback<WAGroupResult> callback) {
        // Among the group lookups, this one forwards a Context to the component, while
        // getGroupByGid and getCurrentUserGroup do not.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Get Current app linked group failed: Platform \"" + platform + "\" not found");
        } else {
            component.getCurrentAppLinkedGroup(context, extInfo, callback);
        }
    }

    /**
     * 获取当前用户加入的用户组
     *
     * @param extInfo
     * @param callback
     */
    public static void getCurrentUserGroup(String platform, String extInfo, WACallback<WAGroupResult> callback) {
        // extInfo is an opaque string for the component; this proxy neither parses nor checks it.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Get current user group failed: Platform \"" + platform + "\" not found");
        } else {
            component.getCurrentUserGroup(extInfo, callback);
        }
    }

    /**
     * 判断当前用户是否为组成员
     *
     * @param groupId  facebook groupID
     * @param extInfo  extendable information, extInfo may be required for some platforms.
     * @param callback
     */
    public static void isCurrentUserGroupMember(String platform, String groupId, String extInfo, WACallback<Boolean> callback) {
        // The callback type is WACallback<Boolean>, so a missing platform reaches the caller
        // through onError rather than as a false value.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Get current user if member of group failed: Platform \"" + platform + "\" not found");
        } else {
            component.isCurrentUserGroupMember(groupId, extInfo, callback);
        }
    }

    /**
     * 加入用户组
     *
     * @param groupId
     * @param extInfo
     * @param callback
     */
    public static void joinGroup(String platform, String groupId, String extInfo, WACallback<WAResult> callback) {
        // A missing platform is reported both through onError 400 and through an error log;
        // groupId and extInfo are forwarded unchanged.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            if (null != callback) {
                callback.onError(400, "Platform \"" + platform + "\" not found module named \"SOC\"", null, null);
            }
            LogUtil.e("_INTERFACE_3.5.1", "Join group failed: Platform \"" + platform + "\" not found");
        } else {
            component.joinGroup(groupId, extInfo, callback);
        }
    }

    /**
     * 打开用户组
     *
     * @param context
     * @param groupUri
     * @param extInfo
     */
    public static void openGroupPage(Context context, String platform, String groupUri, String extInfo) {
        // Having no callback, openGroupPage signals a missing platform only through the log;
        // groupUri and extInfo are forwarded unchanged.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            LogUtil.e("_INTERFACE_3.5.1", "Open group page failed: Platform \"" + platform + "\" not found");
        } else {
            component.openGroupPage(context, groupUri, extInfo);
        }
    }

    /**
     * 微信分享初始化
     *
     * @param context
     */
    public static void wxEntryShareInit(Activity context, String platform) {
        // The parameter named context is typed Activity and forwarded as is to the component's
        // wxEntryShareInit; failure is only logged.
        WAISocial component = (WAISocial) WAComponentFactory.createComponent(platform, "SOC");
        if (component == null) {
            LogUtil.e("_INTERFACE_3.5.1", "wx Entry Share Init failed: Platform \"" + platform + "\" not found");
        } else {
            component.wxEntryShareInit(context);
        }
    }

    /**
     * Fans the activity result out to every registered social component and returns true if at
     * least one reported handling it.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts false, so with no registered SOC components the method returns false.
        boolean result = false;
        // Reads the registry by module name, so components of every platform registered with a SOC
        // module are visited, not just one platform.
        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("SOC");
        for (WAComponent entry : components.values()) {
            // Each registry entry is turned into a component by asking the factory with the
            // entry's own platform and module values; a null from the factory skips that entry.
            WAISocial social = (WAISocial) WAComponentFactory.createComponent(entry.getPlaf(), entry.getModule());
            if (social != null) {
                // The non-short-circuit |= calls onActivityResult on each component even after an
                // earlier one returned true; for example false, then true, then false yields true
                // with all three called.
                result |= social.onActivityResult(requestCode, resultCode, data);
            }
        }
        // true means at least one component claimed the result; false covers both having no
        // components and none claiming it.
        return result;
    }
}
