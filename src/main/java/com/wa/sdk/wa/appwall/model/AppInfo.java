/*
 * Holds one app-wall entry and lets it travel through a Parcel. The entry carries ids, name, icon,
 * download link, remark, schema, package name, a long uts value and whether the package is
 * installed on this device. writeToParcel and the Parcel constructor must list the fields in the
 * same order, and BannerAppInfo appends its own fields after these. Instances are filled by
 * setters from parsed JSON, and the installed flag is the field the list adapter flips afterwards.
 */
package com.wa.sdk.wa.appwall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing only one of the two
     * orders would misassign every field that follows. The constructor is protected, so subclasses
     * and AppInfoCreator in the same package can call it.
     */
    protected AppInfo(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        appIcon = in.readString();
        downloadLink = in.readString();
        remark = in.readString();
        schema = in.readString();
        packageName = in.readString();
        uts = in.readLong();
        // installed travels as an int, 1 for true and 0 for false.
        installed = in.readInt() == 1;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static Creator CREATOR = new AppInfoCreator();

    private String appId;
    private String appName;
    private String appIcon;
    private String downloadLink;
    private String remark;
    private String schema;
    private String packageName;
    private long uts;
    /**
     * Stays false until set. LoadAppsTask sets it from the device's install state while parsing.
     */
    private boolean installed = false;

    public AppInfo() {
    }

    @Override
    public String toString() {
        // Labels use the JSON key names that LoadAppsTask reads, not the Java field names.
        return "App{" +
                "app_id='" + appId + '\'' +
                ", app_name='" + appName + '\'' +
                ", app_icon='" + appIcon + '\'' +
                ", download_link='" + downloadLink + '\'' +
                ", remark='" + remark + '\'' +
                ", schema='" + schema + '\'' +
                ", package_name='" + packageName + '\'' +
                ", uts=" + uts +
                ", installed=" + installed +
                '}';
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(appIcon);
        dest.writeString(downloadLink);
        dest.writeString(remark);
        dest.writeString(schema);
        dest.writeString(packageName);
        dest.writeLong(uts);
        // Must remain the last write, matching the last read in the Parcel constructor; subclass
        // fields follow it.
        dest.writeInt(installed ? 1 : 0);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getUts() {
        return uts;
    }

    public void setUts(long uts) {
        this.uts = uts;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
