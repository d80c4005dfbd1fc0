/*
 * Tracks web-pay orders that still need reporting: in memory in pendingReports and in a
 * shared-preferences cache keyed by order id. init loads that cache once. checkReport reschedules
 * through scheduleReport while a check is deferred. Otherwise, when the stored report flag is set,
 * it marks the check deferred and fetches the order list through OrderListQueryTask, which then
 * uploads the orders or clears the flag.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PayReportManager {

    private static PayReportManager sInstance = null;

    public static PayReportManager getInstance() {
        synchronized (PayReportManager.class) {
            if (sInstance == null) {
                sInstance = new PayReportManager();
            }
        }
        return sInstance;
    }

    private final CallbackHandler reportHandler = new CallbackHandler(this);

    private WASharedPrefHelper reportCacheHelper;
    private WASharedPrefHelper configHelper;

    /**
     * Maps order id to WAPayReportBean and is changed under its own lock; its live key set is what
     * uploadReports receives from OrderListQueryTask.
     */
    final Map pendingReports = new HashMap();

    private boolean initialized = false;
    private boolean reportDeferred = false;

    Context appContext;

    private PayReportManager() {

    }

    /**
     * Entries with an empty value, or that fromJSON cannot turn into a bean, are skipped; the map
     * is keyed by each bean's order id, not by the prefs key.
     */
    private void loadCachedReports() {
        pendingReports.clear();
        Map<String, String> reports = (Map<String, String>) reportCacheHelper.getAll();
        Iterator<String> it = reports.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String val = reports.get(key);
            if (!StringUtil.isEmpty(val)) {
                WAPayReportBean bean = WAPayReportBean.fromJSON(val);
                if (bean != null) {
                    cacheReport(bean);
                }
            }
        }
    }

    public void init(Context context) {
        // Later calls are ignored, so the first context decides the prefs used; its application
        // context is kept rather than the caller's context.
        if (!initialized) {
            appContext = context.getApplicationContext();
            reportCacheHelper = WASharedPrefHelper.newInstance(appContext, "wa_web_pay_report_cache");
            configHelper = WASharedPrefHelper.newInstance(appContext, "wa_sdk_config");
            loadCachedReports();
            initialized = true;
        }
    }

    /**
     * 设置是否启动订单校验
     */
    public void scheduleReport() {
        if (initialized) {
            // Only one delayed message 256 is kept. The delay is the stored minutes times 60000
            // ms, so the default of 15 gives 900000 ms. Saving the flag here is what lets a later
            // checkReport start a fetch.
            boolean b = reportHandler.hasMessages(256);
            if (!b) {
                configHelper.saveBoolean("wa_sdk_payment_report_flag", true);
                int schedule = configHelper.getInt("wa_sdk_payment_report_time", 15);
                reportHandler.sendEmptyMessageDelayed(256, schedule * 60 * 1000);
            }
        }
    }

    /**
     * 检测Web订单列表
     */
    public void checkReport() {
        if (reportDeferred) {
            scheduleReport();
        } else {
            // This read uses configHelper directly, so it expects init to have run.
            boolean b = configHelper.getBoolean("wa_sdk_payment_report_flag", false);
            if (b) {
                setReportDeferred();
                fetchOrderList(1);
            }
        }
    }

    private void setReportDeferred() {
        reportDeferred = true;
    }

    final void clearReportDeferred() {
        reportDeferred = false;
    }

    private void fetchOrderList(int queryType) {
        new OrderListQueryTask(this).execute(new Integer[]{queryType});
    }

    void uploadReports(Set orderList) {
        new UpdateOrderTask(this, orderList).execute(new String[0]);
    }

    void cacheReport(WAPayReportBean bean) {
        synchronized (pendingReports) {
            pendingReports.put(bean.getOrderId(), bean);
        }
    }

    void removeCachedReport(String orderId) {
        synchronized (pendingReports) {
            if (pendingReports.containsKey(orderId)) {
                pendingReports.remove(orderId);
            }
        }
    }

    void saveReportToPrefs(WAPayReportBean bean) {
        reportCacheHelper.saveString(bean.getOrderId(), bean.toJSON());
    }

    void removeReportFromPrefs(String orderId) {
        reportCacheHelper.remove(orderId);
    }
}
