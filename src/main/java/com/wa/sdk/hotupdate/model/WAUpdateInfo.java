/*
 * Value object for one patch check, filled through setters; as a WAResult it also carries the
 * status of the check.
 */
package com.wa.sdk.hotupdate.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a patch check: whether a newer patch exists, and where and what it is.
 */
public class WAUpdateInfo extends WAResult {
    /**
     * False until set, so a fresh object reports no update.
     */
    private boolean hasUpdate;
    /**
     * patchId and moduleId have setters only; here they are read only by toString.
     */
    private int patchId;
    private int patchVersion;
    /**
     * Null until set, like the other strings; toString then prints 'null' inside the quotes.
     */
    private String md5;
    private String moduleId;
    private boolean forceUpdate;
    private String downloadUrl;

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public void setPatchId(int patchId) {
        this.patchId = patchId;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        // Prints every field, then the WAResult part through super.toString().
        return "WAUpdateInfo{" +
                "hasUpdate=" + hasUpdate +
                ", patchId=" + patchId +
                ", patchVersion=" + patchVersion +
                ", md5='" + md5 + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", downloadUrl='" + downloadUrl + '\'' +
                "} " + super.toString();
    }
}
