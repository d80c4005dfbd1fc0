/*
 * Holds one login platform name and the URL of its icon, and can be carried in a Parcel.
 * writeToParcel writes platform then logoUrl, and the Parcel constructor reads them back in the
 * same order, so the two must change together; CREATOR rebuilds instances through
 * LoginTypeCreator.
 */
package com.wa.sdk.wa.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于记录登录平台及其图标地址
 */
public class LoginType implements Parcelable {

    public static final Creator CREATOR = new LoginTypeCreator();

    private String platform;
    private String logoUrl;

    LoginType(Parcel in) {
        platform = in.readString();
        logoUrl = in.readString();
    }

    public LoginType() {
    }

    public LoginType(String platform, String logoUrl) {
        this.platform = platform;
        this.logoUrl = logoUrl;
    }

    /**
     * Get platform
     *
     * @return platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Get icon address of the platform
     *
     * @return icon address of the platform
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WASdkLoginType{" +
                "platform='" + platform + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(platform);
        parcel.writeString(logoUrl);
    }
}
