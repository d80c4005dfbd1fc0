/*
 * Holds one purchasable item's details as plain mutable fields, with a getter and setter pair for
 * each field and a toString that prints them all. Nothing is checked or derived: each setter
 * stores its argument as given, so unset strings stay null and unset longs stay 0 until a caller
 * fills them in.
 */
package com.wa.sdk.pay.model;

public class WASkuDetails {
    /**
     * The first nine fields have package-private access, so other classes in this package can read
     * or write them directly without the setters; the last five are private and reachable only
     * through their accessors.
     */
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
    String mDescription;

    String mJson;
    String mPriceCurrencyCode;
    /**
     * Kept as a String, unlike mDefaultAmountMicro, which is a long; this class does no parsing or
     * conversion between the two.
     */
    String mPriceAmountMicros;

    private String mDefaultCurrency;
    private long mDefaultAmountMicro;

    /**
     * Defaults to 0 until setVirtualCoinAmount runs, so 0 cannot tell an unset amount apart from a
     * real zero.
     */
    private long mVirtualCoinAmount;

    private String mVirtualCurrency;

    private String mOrderId;

    public String getItemType() {
        return mItemType;
    }

    public void setItemType(String itemType) {
        this.mItemType = itemType;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getJson() {
        return this.mJson;
    }

    public void setJson(String json) {
        this.mJson = json;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.mPriceAmountMicros = priceAmountMicros;
    }

    public String getDefaultCurrency() {
        return mDefaultCurrency;
    }

    public void setDefaultCurrency(String currency) {
        mDefaultCurrency = currency;
    }

    public long getDefaultAmountMicro() {
        return mDefaultAmountMicro;
    }

    public void setDefaultAmountMicro(long amountMicro) {
        mDefaultAmountMicro = amountMicro;
    }

    public long getVirtualCoinAmount() {
        return mVirtualCoinAmount;
    }

    public void setVirtualCoinAmount(long amount) {
        mVirtualCoinAmount = amount;
    }

    public String getVirtualCurrency() {
        return mVirtualCurrency;
    }

    public void setVirtualCurrency(String virtualCurrency) {
        this.mVirtualCurrency = virtualCurrency;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    @Override
    public String toString() {
        // Builds a single line naming every field. String fields are wrapped in single quotes and
        // print as null when unset, while long fields print as bare numbers, so a fresh instance
        // shows mVirtualCoinAmount=0. mJson is printed in full, so the output grows with that
        // string.
        return "WASkuDetails{" +
                "mItemType='" + mItemType + '\'' +
                ", mSku='" + mSku + '\'' +
                ", mType='" + mType + '\'' +
                ", mPrice='" + mPrice + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mJson='" + mJson + '\'' +
                ", mPriceCurrencyCode='" + mPriceCurrencyCode + '\'' +
                ", mPriceAmountMicros='" + mPriceAmountMicros + '\'' +
                ", mDefaultCurrency='" + mDefaultCurrency + '\'' +
                ", mDefaultAmountMicro=" + mDefaultAmountMicro +
                ", mVirtualCoinAmount=" + mVirtualCoinAmount +
                ", mVirtualCurrency='" + mVirtualCurrency + '\'' +
                ", mOrderId='" + mOrderId + '\'' +
                '}';
    }
}
