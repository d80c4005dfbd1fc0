/*
 * Singleton that reports purchases and holds unfinished ones until they go through. When the
 * network is up a report is sent by PurchaseReportTask. When it is down the report is kept in a
 * memory map and in a shared-preferences disk cache, both keyed by order id. initialize must run
 * first: it registers the reconnect observer, opens the disk cache and reloads cached reports on a
 * background thread. Retries are delayed RetryHandler messages, and the reconnect observer resends
 * cached reports when connectivity comes back.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.observer.WAPayReportObservable;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.wa.ApiConstants;

import java.util.HashMap;
import java.util.Map;

public class WAPayReporter {

	/**
	 * Null until initialize runs, so the disk-cache methods throw NullPointerException before
	 * then.
	 */
	WASharedPrefHelper diskCache;
	final WAPayReportObservable observers;

	final Map memoryCache;
	final RetryHandler retryHandler;
	private Context context;

	private WANetworkObserver networkObserver;
	private boolean initialized;

	private static WAPayReporter instance = null;

	public WAPayReporter() {
		observers = new WAPayReportObservable();
		memoryCache = new HashMap();
		retryHandler = new RetryHandler(this);
		initialized = false;
		networkObserver = new ReconnectReportObserver(WAPayReporter.this);
	}

	private void loadDiskCacheAsync() {
		new Thread(new CachedReportLoader(this)).start();
	}

	// Retry delay: 1 minute, then 5 minutes, growing by 5 minutes up to 30 minutes.
	public static long getDuration(long duration) {

		// For example, 6 minutes yields 11 minutes and 27 minutes yields 32, because the cap
		// applies only from 30 minutes on. Any value under 1 minute, including 0, yields 1 minute.
		if (duration >= 1000 * 60) {
			if (duration < 1000 * 60 * 5) {
				return 1000 * 60 * 5;
			} else if (duration < 1000 * 60 * 30) {
				return duration + 1000 * 60 * 5;
			} else {
				return 1000 * 60 * 30;
			}
		}

		return 1000 * 60;
	}

	public static WAPayReporter getInstance() {
		synchronized (WAPayReporter.class) {
			if (instance == null) {
				instance = new WAPayReporter();
			}
		}
		return instance;
	}

	public void cancelRetryIfNeeded(String orderId) {
		synchronized (retryHandler) {
			if (retryHandler.hasMessages(1, orderId)) {
				retryHandler.removeMessages(1, orderId);
			}
		}
	}

	public void deleteFromDiskCache(String orderId) {
		diskCache.remove(orderId);
	}

	public void deleteFromMemoryCache(String orderId) {
		synchronized (memoryCache) {
			if (memoryCache.containsKey(orderId)) {
				memoryCache.remove(orderId);
			}

		}
	}

	public void initialize(Context context) {
		// Later calls are ignored even with a different context; the flag is not synchronized.
		if (initialized) {
			return;
		}
		// The application context is kept so the singleton holds no Activity.
		this.context = context.getApplicationContext();
		WANetworkManager.getInstance(this.context).registerNetworkObserver(
				networkObserver);

		diskCache = WASharedPrefHelper.newInstance(this.context,
				"wa_iab_report_cache");
		loadDiskCacheAsync();
		initialized = true;
	}

	public void registerReportObserver(WAPayReportObserver observer) {
		synchronized (observers) {
			if (!observers.containsObserver(observer)) {
				observers.registerObserver(observer);
			}
		}
	}

	public void reportPurchase(WAPayReportBean bean, boolean retry,
			WACallback callback) {
		if (!initialized) {
			throw new IllegalStateException("Reporter uninitialized!");
		}
		// Copies the cached bean's delay onto the new bean, so repeated attempts for one order
		// keep the delay stored on the cached entry.
		if (memoryCache.containsKey(bean.getOrderId())) {
			WAPayReportBean cacheBok = (WAPayReportBean) memoryCache.get(bean
					.getOrderId());
			if (cacheBok != null) {
				bean.setDuration(cacheBok.getDuration());
			}
		}

		// When offline the report is only cached and the callback is never called.
		if (WANetworkManager.getInstance(context).isNetworkConnected()) {
			new PurchaseReportTask(this, bean, retry, callback).execute();
		} else {
			LogUtil.w(ApiConstants.sdkTag, "Network unavailable");
			saveToMemoryCache(bean);
			saveToDiskCache(bean);
		}
	}

	public void retryReport(WAPayReportBean bean) {
		synchronized (retryHandler) {
			// At most one retry is pending per order id. The delay is the bean's current duration
			// and is not advanced here.
			if (!retryHandler.hasMessages(1, bean.getOrderId())) {
				retryHandler.sendMessageDelayed(retryHandler
						.obtainMessage(1, bean.getOrderId()),
						bean.getDuration());
			}
		}
	}

	public void saveToDiskCache(WAPayReportBean bean) {
		// Beans with order status 1 are kept only in memory.
		if (1 != bean.getOrderStatus()) {
			diskCache.saveString(bean.getOrderId(), bean.toJSON());
		}
	}

	public void saveToMemoryCache(WAPayReportBean bean) {
		synchronized (memoryCache) {
			memoryCache.put(bean.getOrderId(), bean);
		}
	}

	public void unregisterReportObserver(WAPayReportObserver observer) {
		synchronized (observers) {
			if (observers.containsObserver(observer)) {
				observers.unregisterObserver(observer);
			}
		}
	}

}
