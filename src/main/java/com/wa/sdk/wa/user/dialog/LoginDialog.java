/*
 * Shows a grid of login platforms and starts a login through the chosen platform's user component.
 * On construction it inflates the layout, loads the SDK's USR components, and fills the grid from
 * WAAccountManager accounts, keeping only platforms that match a loaded component. If the grid is
 * still empty when shown, DialogShowListener fetches the types; taps reach loginWithPlatform
 * through ItemClickListener, and results come back through LoginCallback.
 */
package com.wa.sdk.wa.user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.wa.user.WAAccountManager;
import com.wa.sdk.wa.user.task.LoginTypeAdapter;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 账号登录dialog
 */
public class LoginDialog extends Dialog {
    /**
     * Keyed by platform name; updateCachedTypes compares these keys as Strings against each type's
     * platform.
     */
    private final Map components = new HashMap();
    LoginTypeAdapter adapter;
    ProgressBar progressBar;
    WASharedPrefHelper prefHelper;
    WACallback callback;

    /**
     * Set by login; LoginCallback saves a successful platform for the next auto login only when
     * this is true.
     */
    boolean autoLogin = false;

    /**
     * Null whenever no loading dialog is being tracked.
     */
    private LoadingDialog loadingDialog;

    /**
     * One callback object is shared by every login attempt made from this dialog.
     */
    private WACallback loginCallback = new LoginCallback(this);

    public LoginDialog(Context context) {
        // The theme is looked up by name; if the style resource is missing, getIdentifier yields
        // 0.
        this(context, getResourceId(context, "WASdkLoginDialogTheme", "style"));
    }

    public LoginDialog(Context context, int themeId) {
        super(context, themeId);
        initDialog(context);
    }

    private static int getResourceId(Context context, String identifier, String type) {
        return context.getResources().getIdentifier(identifier, type, context.getPackageName());
    }

    private void applyComponents() {
        // 获取Sdk集成的platform
        this.components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
        if (this.adapter != null) {
            this.updateCachedTypes(WAAccountManager.getInstance().getAccounts());
        }

    }
    /**
     * 登录接口
     * @param activity 当前activity
     * @param autoLogin 是否根据上次缓存的平台自动登录
     * @param callback 登录回调函数
     */
    public static void showLogin(Activity activity, boolean autoLogin, WACallback callback) {
        LoginDialog dlg = new LoginDialog(activity);
        dlg.login(autoLogin, callback);
    }

    private void initDialog(Context context) {
        this.setContentView(getResourceId(context, "wa_sdk_layout_login_form", "layout"));
        android.view.WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(layoutParams);

        this.prefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_login_config");
        // initViews must run before applyComponents, because applyComponents fills the grid only
        // once the adapter exists.
        this.initViews(context);
        this.applyComponents();
        setOnCancelListener(new CancelListener(this));

        setOnShowListener(new DialogShowListener(this));
    }

    /**
     * Tries the login for one platform; if the platform is not supported or no component can be
     * created, the caller gets error -102 and the dialog stays open. For example, "FOO" gives
     * onError(-102, "Login are not supported by platform: \"FOO\"").
     */
    void loginWithPlatform(String platform) {
        String plaf = platform;
        // GUEST logins go through the WINGA component, which matches how updateCachedTypes and the
        // adapter treat the two names.
        if ("GUEST".equals(platform)) {
            plaf = "WINGA";
        }

        // try to login
        if (WASdkProperties.getInstance().isComponentSupported(plaf, "USR")) {
            WAComponent component = WASdkProperties.getInstance().getComponent(plaf, "USR");
            if (component != null) {
                WAIUser user = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
                if (user != null) {
                    this.showLoading();
                    // getActivity throws if the dialog's context is not an Activity or does not
                    // wrap one directly.
                    user.login(this.getActivity(), false, this.loginCallback, null);
                    return;
                }
            }
        }

        if (this.callback != null) {
            this.callback.onError(-102, "Login are not supported by platform: \"" + platform +
                    "\"", null, null);
        }
    }

    /**
     * Adds each type whose platform, with GUEST read as WINGA, equals a key of components, then
     * notifies the grid once at the end. If no key matches, the labelled continue skips that type.
     * For example, types [GUEST, FB] with components {WINGA} add only GUEST. Types already in the
     * adapter are not checked, so the same type can be added twice.
     */
    void updateCachedTypes(List types) {
        if (types != null) {
            nextType:
            for (Iterator typeIterator = types.iterator(); typeIterator.hasNext(); ) {
                com.wa.sdk.wa.user.model.LoginType type = (com.wa.sdk.wa.user.model.LoginType) typeIterator.next();
                String plaf = type.getPlatform();
                if ("GUEST".equals(plaf)) {
                    plaf = "WINGA";
                }

                Iterator keyIterator = this.components.keySet().iterator();

                while (true) {
                    if (!keyIterator.hasNext()) {
                        continue nextType;
                    }

                    String key = (String) keyIterator.next();
                    // 只添加Sdk已集成的登录平台
                    if (key.equals(plaf)) {
                        break;
                    }
                }

                this.adapter.addLoginType(type, false);
            }

            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Unwraps only one level of ContextWrapper; deeper wrapping or a non-Activity context throws a
     * RuntimeException.
     */
    private Activity getActivity() {
        Context context = this.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            if (context instanceof ContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) context;
                Context ctx = wrapper.getBaseContext();
                if (ctx instanceof Activity) {
                    return (Activity) ctx;
                }
            }

            throw new RuntimeException("Unable to get Activity.");
        }
    }

    /**
     * Views are found by resource names resolved at runtime, so the layout must define these ids.
     */
    private void initViews(Context context) {
        // list view
        GridView gv = (GridView) this.findViewById(getResourceId(context, "wa_sdk_gv_login_form", "id"));
        this.adapter = new LoginTypeAdapter(this.getContext());
        gv.setAdapter(this.adapter);
        gv.setOnItemClickListener(new ItemClickListener(this));

        View btnClose = this.findViewById(getResourceId(context, "wa_sdk_ibtn_login_form_left", "id"));
        btnClose.setOnClickListener(new CloseClickListener(this));

        this.progressBar = (ProgressBar) this.findViewById(getResourceId(context, "pb_login_form_loading", "id"));
    }

    private void showLoading() {
        this.loadingDialog = LoadingDialog.showLoadingDialog(this.getContext(), null);
    }

    /**
     * Cancels the loading dialog only if it is showing, then clears the reference so later calls
     * do nothing.
     */
    final void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.cancel();
            this.loadingDialog = null;
        }

    }

    /**
     * With auto set, login first tries the platform saved by the last auto login, if there is one.
     * The dialog is shown either way so the user can pick another platform.
     */
    public void login(boolean auto, WACallback callback) {
        this.callback = callback;
        this.autoLogin = auto;

        String cachedType = this.prefHelper.getString("wa_sdk_login_cached_type", "");
        // An auto login starts before the dialog is shown, so the grid still appears under the
        // loading dialog while it runs.
        if (auto && !StringUtil.isEmpty(cachedType)) {
            // 根据上次缓存中的值自动登录
            this.loginWithPlatform(cachedType);
        }
        // 列表中显示所有支持的平台，并支持手动点击登录
        this.setCanceledOnTouchOutside(false);
        // Showing the dialog fires DialogShowListener, which fetches login types if the grid is
        // empty.
        this.show();
    }
}
