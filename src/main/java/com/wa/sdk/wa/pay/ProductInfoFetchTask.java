/*
 * Sends one pay channel's product ids to that channel's pay component on a WAExecutor thread. It
 * creates the component by channel name, maps each channel product id to the WA product id and
 * passes the map to fetchProductInformationForIds. When the component cannot be created it only
 * logs.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.ApiConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ProductInfoFetchTask implements Runnable {

    final PayManager payManager;
    final String channelName;
    final List channels;

    ProductInfoFetchTask(PayManager payManager, String channelName, List channels) {
        this.payManager = payManager;
        this.channelName = channelName;
        this.channels = channels;
    }

    /**
     * 向第三方支付平台提交内购商品
     */
    @Override
    public void run() {
        WAIPay api = (WAIPay) WAComponentFactory.createComponent(channelName, "PAY");
        if (api == null) {
            LogUtil.e(ApiConstants.sdkTag, "WASdkIab--Pay api not supported for" + channelName + " platform : load api failed");
        } else {
            // key=支付渠道SKUID, value=WA游戏SKUID
            Map<String,String> channelIdWaIdMap = new HashMap<String,String>();
            for (WASdkPayChannel channel : (List<WASdkPayChannel>) channels) {
                // Two channels with the same channel product id keep only the later WA product id.
                channelIdWaIdMap.put(channel.getChannelProductId(), channel.getWaProductId());
            }
            api.fetchProductInformationForIds(channelIdWaIdMap);
        }
    }

}
