/*
 * Value object that ConfigManager.requestConfig fills from the config reply, on top of the code
 * and message held by WAResult. ConfigManager.saveConfig reads the getters to persist settings,
 * while the afad and rycad values are only set and printed by toString. cpsDownloadUrl starts as
 * an empty string; the other fields keep Java defaults until set.
 */
package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.model.WAResult;

public class ConfigResult extends WAResult {

    private String fbSecretKey;
    private String afadChannelId;
    private String rycadChannelId;
    private String afadAppKey;
    /**
     * Defaults to false here, but requestConfig sets true when the reply omits the flag.
     */
    private boolean enableExtend;
    private boolean enableHotPatch;
    private int reorderLimitTime;
    private int paymentReportTime;
    /**
     * Holds milliseconds as set by requestConfig, e.g. 90000 for the default of 90.
     */
    private int heartBeatTime;
    /**
     * Empty rather than null by default, though the setter accepts null.
     */
    private String cpsDownloadUrl = "";

    public String getFbSecretKey() {
        return fbSecretKey;
    }

    public void setReorderLimitTime(int reorderLimitTime) {
        this.reorderLimitTime = reorderLimitTime;
    }

    public void setFbSecretKey(String fbSecretKey) {
        this.fbSecretKey = fbSecretKey;
    }

    public void setEnableExtend(boolean enableExtend) {
        this.enableExtend = enableExtend;
    }

    public void setPaymentReportTime(int paymentReportTime) {
        this.paymentReportTime = paymentReportTime;
    }

    public void setAfadChannelId(String afadChannelId) {
        this.afadChannelId = afadChannelId;
    }

    public void setEnableHotPatch(boolean enableHotPatch) {
        this.enableHotPatch = enableHotPatch;
    }

    public boolean isEnableExtend() {
        return enableExtend;
    }

    public void setHeartBeatTime(int heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public void setRycadChannelId(String rycadChannelId) {
        this.rycadChannelId = rycadChannelId;
    }

    public boolean isEnableHotPatch() {
        return enableHotPatch;
    }

    public void setAfadAppKey(String afadAppKey) {
        this.afadAppKey = afadAppKey;
    }

    public int getReorderLimitTime() {
        return reorderLimitTime;
    }

    public void setCpsDownloadUrl(String cpsDownloadUrl) {
        this.cpsDownloadUrl = cpsDownloadUrl;
    }

    public int getPaymentReportTime() {
        return paymentReportTime;
    }

    public int getHeartBeatTime() {
        return heartBeatTime;
    }

    public String getCpsDownloadUrl() {
        return cpsDownloadUrl;
    }

    /**
     * Prints every field, fbSecretKey included, followed by WAResult's own toString.
     */
    @Override
    public String toString() {
        return "WAParameterResult{" +
                "fbSecretKey='" + fbSecretKey + '\'' +
                ", afadChannelId='" + afadChannelId + '\'' +
                ", rycadChannelId='" + rycadChannelId + '\'' +
                ", afadAppKey='" + afadAppKey + '\'' +
                ", enableExtend=" + enableExtend +
                ", enableHotPatch=" + enableHotPatch +
                ", reorderLimitTime=" + reorderLimitTime +
                ", paymentReportTime=" + paymentReportTime +
                ", heartBeatTime=" + heartBeatTime +
                ", cpsDownloadUrl='" + cpsDownloadUrl + '\'' +
                "} " + super.toString();
    }
}
