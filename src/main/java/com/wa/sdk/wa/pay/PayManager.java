/*
 * Routes a purchase for a product id either to a native pay component or to a web pay dialog,
 * using a product and channel cache that SkuQueryTask fills. pay allows one call per second and
 * queries products first when the cache is empty, resuming through PayProductCallback.
 * processPayChannel then picks the route from the product's channel list. The cache also groups
 * channels by name, so submitProductInfoFetch can hand each group to a ProductInfoFetchTask.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASdkProduct;
import com.wa.sdk.wa.pay.ui.PayDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayManager {

    private static PayManager sInstance = null;

    /**
     * Creates the single instance lazily under the class lock; the tasks and callbacks reach the
     * shared caches through it.
     */
    public static PayManager getInstance() {
        synchronized (PayManager.class) {
            if (sInstance == null) {
                sInstance = new PayManager();
            }
            return sInstance;
        }
    }

    // 当前支付的商品
    private WASdkProduct currentProduct;

    // 商品缓存
    private final Map products = new HashMap();

    // 按渠道名分组的支付渠道
    private final Map channelsByName = new HashMap();

    // 用来防止短时间多次充值的控制
    private boolean frequencyLimited = false;
    /**
     * Built in the field initializer with this, so the handler exists before any pay call.
     */
    private final PayFrequencyHandler frequencyHandler = new PayFrequencyHandler(this);

    private PayManager() {
    }

    public WASdkProduct getProduct(String productId) {
        return (WASdkProduct) products.get(productId);
    }

    void addChannel(WASdkPayChannel channel) {
        if (channel != null) {
            synchronized (channelsByName) {
                // The list keeps growing across products, so a channel name shared by several
                // products collects one entry per product.
                List channels = (List) channelsByName.get(channel.getChannelName());
                if (channels == null)
                    channels = new ArrayList();
                channels.add(channel);
                channelsByName.put(channel.getChannelName(), channels);
            }
        }
    }

    /**
     * 发起支付请求
     *
     * @param activity  当前Activity
     * @param productId 商品id
     * @param extraData 扩展数据
     * @param callback  支付回调
     */
    public void pay(Activity activity, String productId, String extraData, WACallback callback) {
        // The limit check comes before any validation, and the limit starts even when the product
        // id then proves empty. Any call that passes the check therefore blocks the next one for
        // one second; a second call 300 ms later gets -509.
        if (frequencyLimited) {
            if (callback != null) {
                callback.onError(-509, "Pay too frequency, please try again later", null, null);
            }
        } else {
            startFrequencyLimit();
            if (StringUtil.isEmpty(productId)) {
                if (callback != null) {
                    callback.onError(400, "Pay error: Product id is null!", null, null);
                }
            } else {
                // With an empty cache, the pay flow continues only after SkuQueryTask finishes,
                // inside PayProductCallback.
                if (isProductCacheEmpty()) {
                    getInstance().queryProducts(new PayProductCallback(this, callback, activity, productId, extraData));
                } else {
                    processPayChannel(activity, productId, extraData, callback);
                }
            }
        }
    }

    final void processPayChannel(Activity activity, String productId, String extraData, WACallback callback) {
        WASdkProduct product = getProduct(productId);
        // A product with no channels, such as one whose server channels all had a status other
        // than 1, ends here with the generic 400 error.
        if (product != null && !product.getWaSdkPayChannelList().isEmpty()) {
            getInstance().setCurrentProduct(product);
            // With more than one channel the user picks in the web dialog. A single channel is
            // routed by its pay method: 1 goes to a native pay component, 2 goes to the web
            // dialog.
            if (product.getWaSdkPayChannelList().size() > 1) {
                payByWeb(activity, productId, extraData, callback);
            } else {
                WASdkPayChannel channel = (WASdkPayChannel) product.getWaSdkPayChannelList().get(0);
                switch (channel.getPayMethod()) {
                    case 1:
                        String channelName = channel.getChannelName();
                        // The component must be both declared supported and actually creatable;
                        // either failure gives -102.
                        if (WASdkProperties.getInstance().isComponentSupported(channelName, "PAY")) {
                            WAIPay iPayAPI = (WAIPay) WAComponentFactory.createComponent(channelName, "PAY");
                            if (iPayAPI == null) {
                                if (callback != null) {
                                    callback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                                }
                                break;
                            } else {
                                iPayAPI.pay(activity, productId, extraData, callback);
                                break;
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                            }
                            break;
                        }
                    case 2:
                        payByWeb(activity, productId, extraData, callback);
                        break;
                    default:
                        if (callback != null) {
                            callback.onError(400, "Unknown pay method", null, null);
                        }
                        break;
                }
            }
        } else {
            if (callback != null) {
                callback.onError(400, "Unknown error happen when processPayChannel", null, null);
            }
        }
    }

    private void payByWeb(Activity activity, String productId, String extraData, WACallback callback) {
        // 弹出支付dialog
        PayDialog.showPayDialog(activity, productId, extraData, callback);
    }





    /**
     * 查询当前游戏可售卖的商品列表
     */
    public void queryProducts(WACallback callback) {
        // Each call starts a new task, which clears and refills this cache on a successful reply.
        new SkuQueryTask(this, callback).execute();
    }

    public void setCurrentProduct(WASdkProduct product) {
        currentProduct = product;
    }

    final void putProduct(WASdkProduct product) {
        synchronized (products) {
            products.put(product.getProductId(), product);
        }
    }

    public boolean isProductCacheEmpty() {
        return products.isEmpty();
    }

    final void clearCache() {
        products.clear();
        channelsByName.clear();
    }

    private void startFrequencyLimit() {
        frequencyLimited = true;
        // A message is posted only when none is pending, so the one-second window counts from the
        // call that set the limit.
        if (!frequencyHandler.hasMessages(0)) {
            frequencyHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    final void clearFrequencyLimit() {
        frequencyLimited = false;
    }

    /**
     * 批量提交内购商品到第三方支付平台获取售卖信息
     */
    final void submitProductInfoFetch() {
        // Queues one ProductInfoFetchTask on WAExecutor for each channel name whose list is not
        // empty.
        if (!channelsByName.isEmpty()) {
            Set keys = channelsByName.keySet();
            for (Object key : keys) {
                List channels = (List) channelsByName.get(key);
                if (!channels.isEmpty()) {
                    WAExecutor.getInstance().addExecTask(new ProductInfoFetchTask(this, (String) key, channels));
                }
            }
        }
    }
}
