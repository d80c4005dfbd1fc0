/*
 * An AppInfo that also carries vertical and horizontal banner image values. It parcels the base
 * fields first and its two strings after them. copy() builds a separate instance field by field,
 * which BannerPagerAdapter uses to pad its list with independent duplicates.
 */
package com.wa.sdk.wa.appwall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerAppInfo extends AppInfo {

    public static Parcelable.Creator CREATOR = new BannerAppInfoCreator();
    private String bannerVertical;
    private String bannerHorizon;

    public BannerAppInfo() {
    }

    @Override
    public String toString() {
        return "Banner{" +
                "banner_vertical='" + bannerVertical + '\'' +
                ", banner_horizon='" + bannerHorizon + '\'' +
                "} " + super.toString();
    }

    public BannerAppInfo(Parcel in) {
        // The super constructor consumes the base fields first, matching the order in
        // writeToParcel.
        super(in);
        bannerVertical = in.readString();
        bannerHorizon = in.readString();
    }

    public void setBannerVertical(String bannerVertical) {
        this.bannerVertical = bannerVertical;
    }

    public void setBannerHorizon(String bannerHorizon) {
        this.bannerHorizon = bannerHorizon;
    }

    public String getBannerVertical() {
        return bannerVertical;
    }

    public String getBannerHorizon() {
        return bannerHorizon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(bannerVertical);
        dest.writeString(bannerHorizon);
    }

    @Override
    public Object clone() {
        // Returns copy() instead of calling Object.clone, so no Cloneable check takes place.
        return this.copy();
    }

    public BannerAppInfo copy() {
        // Every field is set through setters. A field added to either class must be added here
        // too, or copies will silently lose it.
        BannerAppInfo copy = new BannerAppInfo();

        copy.setAppId(getAppId());
        copy.setAppName(getAppName());
        copy.setAppIcon(getAppIcon());
        copy.setDownloadLink(getDownloadLink());
        copy.setRemark(getRemark());
        copy.setSchema(getSchema());
        copy.setPackageName(getPackageName());
        copy.setUts(getUts());
        copy.setInstalled(isInstalled());
        copy.setBannerHorizon(getBannerHorizon());
        copy.setBannerVertical(getBannerVertical());

        return copy;
    }


}
