/*
 * Forwards common-module calls to a WAICommon implementation obtained from WAComponentFactory
 * under module key "CMN". These calls cover logging, permissions, the update link, the float
 * button, announcements, the ad page and analytics. The static methods share one lazily created
 * component under a fixed platform key. The instance methods take the platform as an argument,
 * check that WASdkProperties has a "CMN" component registered for it, then ask the factory on
 * every call. Whenever no component can be obtained, a method logs an error and returns early,
 * with false or null where a value is expected.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.Log;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

/**
 * Proxy for the common module.
 */
public final class WACommonProxy {

    /**
     * Shared by all static methods and set on the first successful creation; while creation fails
     * it stays null, so each later static call asks the factory again instead of remembering the
     * failure. The instance methods never read or set it.
     */
    private static WAICommon mCommonComponent;

    public static void enableLogcat(Activity activity) {
        // Lazy creation: the factory is asked only while nothing is cached, so after one success
        // this block is skipped and the cached component is reused by every static method.
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            // A null result means the module is unavailable for the fixed platform key; the call
            // is dropped without reaching the activity or arguments.
            if (mCommonComponent == null) {
                Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.enableLogcat(activity);
    }

    public static void disableLogcat(Activity activity) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.disableLogcat(activity);
    }

    public static void log(String tag, String msg) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.log(tag, msg);
    }

    public static void logEvent(String platform, String eventName, long sendTime, String content) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.logEvent(platform, eventName, sendTime, content);
    }

    /**
     * On the unavailable path the callback is never invoked, so the caller receives no answer at
     * all.
     */
    public static void checkSelfPermission(@NonNull Activity activity, @NonNull String permission, WAPermissionCallback callback) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
                return;
            }
        }
        mCommonComponent.checkSelfPermission(activity, permission, callback);
    }

    /**
     * False is returned both when the module is missing and when the component itself answers
     * false, so a caller cannot tell the two apart.
     */
    public static boolean onRequestPermissionsResult(@NonNull Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
                return false;
            }
        }
        return mCommonComponent.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Unlike the other static methods, a failed creation is reported through the callback as error
     * code 400 with null extras, and a null callback is tolerated on that path; once a component
     * is cached, the callback is handed over as given.
     */
    public static void getAppUpdateLink(WACallback<String> callback) {
        if (mCommonComponent == null) {
            mCommonComponent = (WAICommon) WAComponentFactory.createComponent("WINGA", "CMN");
            if (mCommonComponent == null) {
                Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
                if (callback != null) {
                    callback.onError(400, "WINGA platform not support module CMN", null, null);
                }
                return;
            }
        }
        mCommonComponent.getAppUpdateLink(callback);
    }

    /**
     * Per-platform path with nothing cached: two lookups must both succeed, the registry entry
     * from WASdkProperties and an instance from the factory. The registry result serves only as a
     * presence check and is never called. The same two-step guard is repeated in each instance
     * method below.
     */
    public void createFloatButton(@NonNull Activity activity, String platform) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, "CMN");
        if (component == null) {
            Log.e("_INTERFACE_3.5.1", "Common module dose not supported");
            return;
        }
        // The proxy keeps no reference to this component; whether later calls get the same object
        // depends on the factory.
        WAICommon commonComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (commonComponent == null) {
            Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
            return;
        }
        commonComponent.createFloatButton(activity);
    }

    /**
     * Point and show flag pass straight through; with an implementation that keeps the inherited
     * floatView, the call does nothing.
     */
    public void floatView(@NonNull Activity activity, String platform, Point point, boolean isShow) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, "CMN");
        if (component == null) {
            Log.e("_INTERFACE_3.5.1", "Common module dose not supported");
            return;
        }
        WAICommon commonComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (commonComponent == null) {
            Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
            return;
        }
        commonComponent.floatView(activity, point, isShow);
    }

    public void destoryFloatButton(@NonNull Activity activity, String platform) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, "CMN");
        if (component == null) {
            Log.e("_INTERFACE_3.5.1", "Common module dose not supported");
            return;
        }
        WAICommon commonComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (commonComponent == null) {
            Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
            return;
        }
        commonComponent.destoryFloatButton(activity);
    }

    public void getAnnouncementInfo(@NonNull Activity activity, String platform) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, "CMN");
        if (component == null) {
            Log.e("_INTERFACE_3.5.1", "Common module dose not supported");
            return;
        }
        WAICommon commonComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (commonComponent == null) {
            Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
            return;
        }
        commonComponent.getAnnouncementInfo(activity);
    }

    /**
     * Returns null in three cases: no registered component, no factory instance, or an
     * implementation that keeps WAICommon's default; callers must null-check before driving the
     * page's lifecycle methods.
     */
    public WAActivityAdPage getActivityAdPage(@NonNull Activity activity, String platform, WACallback<WAResult> callback) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, "CMN");
        if (component == null) {
            Log.e("_INTERFACE_3.5.1", "Common module dose not supported");
            return null;
        }
        WAICommon commonComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (commonComponent == null) {
            Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
            return null;
        }
        return commonComponent.getActivityAdPage(activity, callback);
    }

    /**
     * Same null contract as getActivityAdPage.
     */
    public WAActivityAnalytics getActivityAnalytics(@NonNull Activity activity, String platform) {
        WAComponent component = WASdkProperties.getInstance().getComponent(platform, "CMN");
        if (component == null) {
            Log.e("_INTERFACE_3.5.1", "Common module dose not supported");
            return null;
        }
        WAICommon commonComponent = (WAICommon) WAComponentFactory.createComponent(platform, "CMN");
        if (commonComponent == null) {
            Log.e("_INTERFACE_3.5.1", "Logcat dose not supported");
            return null;
        }
        return commonComponent.getActivityAnalytics(activity);
    }

}
