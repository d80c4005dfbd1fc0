/*
 * Groups a game product with the pay channels that can sell it. Channels are added one at a time
 * and read back through a live list.
 */
package com.wa.sdk.pay.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of the game and the pay channels that sell it.
 */
public class WASdkProduct {
    private String productId;
    private int gameCurrencyAmount;
    /**
     * Never null and starts empty.
     */
    private final List<WASdkPayChannel> waSdkPayChannelList = new ArrayList<>();

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setGameCurrencyAmount(int gameCurrencyAmount) {
        this.gameCurrencyAmount = gameCurrencyAmount;
    }

    public void addWaSdkPayChannel(WASdkPayChannel channel) {
        waSdkPayChannelList.add(channel);
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show in the product.
     */
    public List<WASdkPayChannel> getWaSdkPayChannelList() {
        return waSdkPayChannelList;
    }
}
