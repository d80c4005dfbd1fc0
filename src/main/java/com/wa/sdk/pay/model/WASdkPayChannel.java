/*
 * Holds one pay channel's offer for a product: the channel's id, name, status and logo, how it
 * pays, the product id on the channel's side and on the WA side, the game currency amount and
 * extra info. It only holds values; WAIPay.payUI takes one of these to pay through that channel.
 */
package com.wa.sdk.pay.model;

/**
 * One way to pay for a product: payMethod 1 is the channel's own pay component, 2 is web pay.
 */
public class WASdkPayChannel {
    private int channelId;
    private String channelName;
    private int payMethod;
    private int channelStatus;
    private String logoUrl;
    /**
     * Pairs with waProductId, the same kind of pair that WAIPay.fetchProductInformationForIds
     * takes as map keys and values.
     */
    private String channelProductId;
    private String waProductId;
    /**
     * Held as an int, so it can't exceed Integer.MAX_VALUE.
     */
    private int gameCurrencyAmount;
    /**
     * Extra text for the channel; null until set.
     */
    private String extInfo;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getWaProductId() {
        return waProductId;
    }

    public void setWaProductId(String waProductId) {
        this.waProductId = waProductId;
    }

    public int getGameCurrencyAmount() {
        return gameCurrencyAmount;
    }

    public void setGameCurrencyAmount(int gameCurrencyAmount) {
        this.gameCurrencyAmount = gameCurrencyAmount;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
