package com.wa.sdk.common;

/**
 * The SP_KEY_ and SHARE_PRE_ values are names of stored configuration. Changing a value makes data
 * already saved under the old name unreachable. Request paths start with a slash, while the
 * pay-page callback names are bare file names.
 */
public final class WAConfig {

    /**
     * Blocks instantiation, since the class only holds constants.
     */
    private WAConfig() {}

    /** Facebook Open Graph create-object key */
    public static final String FB_OPEN_GRAPH_CREATE_OBJECT_KEY = "fbsdk:create_object";

    /** 创建订单 */
    public static final String URL_CREATE_ORDER = "/v3/pay/create_order.do";

    /** 获取商品列表 */
    public static final String URL_GET_PRODUCTS = "/v1/pay/products.do";

    /** 获取商品列表 */
    public static final String URL_GET_PRODUCTS_V2 = "/v2/pay/products.do";

    /** 跳转支付 UI 页面 */
    public static final String URL_PAY_UI = "/v2/pay/do_pay.do";

    /** success page callback */
    public static final String URL_PAY_UI_SUCCESS = "success.do";

    /** CANCEL page callback */
    public static final String URL_PAY_UI_CANCEL = "cancel.do";

    /** failure page callback */
    public static final String URL_PAY_UI_FAIL = "failure.do";

    /** Default configuration file */
    public static final String SHARE_PRE_CONFIG = "wa_sdk_config";

    /** Login configuration file */
    public static final String SHARE_PRE_LOGIN_CONFIG = "wa_sdk_login_config";

    /** Pay configuration file */
    public static final String SHARE_PRE_PAY_CONFIG = "wa_sdk_pay_config";

    /** shared account settings：LAST LOGIN flow */
    public static final String SP_KEY_LOGIN_FLOW = "wa_sdk_login_flow";

    /** shared account settings：LAST LOGIN information*/
    public static final String SP_KEY_LOGIN_PLATFORM = "wa_sdk_login_platform";

    /** shared account settings：LAST LOGIN information */
    public static final String SP_KEY_LOGIN_PLATFORM_TOKEN = "wa_sdk_login_platform_token";

    /** shared account settings：LAST LOGIN information */
    public static final String SP_KEY_LOGIN_PLATFORM_USER_ID = "wa_sdk_login_platform_user_id";

    /** shared account settings：LAST LOGIN information */
    public static final String SP_KEY_LOGIN_WA_TOKEN = "wa_sdk_login_wa_token";

    /** shared account settings：LAST LOGIN information */
    public static final String SP_KEY_LOGIN_WA_USER_ID = "wa_sdk_login_wa_sdk_user_id";

    /** Campaign information configuration key */
    public static final String SP_KEY_CAMPAIGN_ID = "wa_sdk_campaign_id";

    /** Whether campaign information is reported configuration key */
    public static final String SP_KEY_CAMPAIGN_REPORTED = "wa_sdk_campaign_reported";

    /** Channel ID configuration key */
    public static final String SP_KEY_CHANNEL_ID = "wa_sdk_channel_id";

    /** Unique identifier configuration key */
    public static final String SP_KEY_CLIENT_ID = "wa_sdk_client_id";

    /** Extend whether to enables configuration key */
    public static final String SP_KEY_ENABLE_EXTEND = "wa_sdk_enable_extend";

    /** Patch Whether to enable configuration key */
    public static final String SP_KEY_ENABLE_PATCH = "wa_sdk_enable_patch";

    /** Patch ID configuration key */
    public static final String SP_KEY_PATCH_ID = "wa_sdk_patch_id";

    /** Patch version configuration key */
    public static final String SP_KEY_PATCH_VERSION = "wa_sdk_patch_version";

    /** Extend show guard configuration key */
    public static final String SP_KEY_SHOW_GUARD = "wa_sdk_extend_show_guard";

    /** Facebook app token configuration key */
    public static final String SP_KEY_FB_APP_TOKEN = "wa_sdk_fb_app_token";

    /** Facebook secret key configuration key */
    public static final String SP_KEY_FB_SECRET_KEY = "wa_sdk_fb_secret_key";

    /**
     * Every caller that reads this value shares it. No unit is fixed here, so check each use
     * before changing it.
     */
    public static final int PREVENT_MULTIPLE_TAP_TIME = 1000;

    /**
     * These are key names, not values: the delay and the order time themselves are stored under
     * these strings.
     */
    public static final String SP_KEY_PAY_REORDER_DELAY = "wa_sdk_pay_order_delay";

    public static final String SP_KEY_PAY_ORDER_TIME = "wa_sdk_pay_order_time";

    /**
     * A plain int with no unit attached. Changing it affects every reader at once.
     */
    public static final int PAY_REORDER_DELAY_DEFAULT = 3;

    public static final String SP_KEY_PAYMENT_REPORT_FLAG = "wa_sdk_payment_report_flag";

    public static final String SP_KEY_PAYMENT_REPORT_TIME = "wa_sdk_payment_report_time";

    /**
     * No unit is attached here either. The SP_KEY_PAYMENT_REPORT_ strings above name stored
     * values, not limits.
     */
    public static final int PAYMENT_REPORT_TIME = 15;

}
