/*
 * Rebuilds BannerAppInfo objects from a Parcel through BannerAppInfo's Parcel constructor;
 * newArray returns an array of the given size with every slot null.
 */
package com.wa.sdk.wa.appwall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for BannerAppInfo, used through BannerAppInfo.CREATOR.
 */
final class BannerAppInfoCreator implements Parcelable.Creator {
    @Override
    public BannerAppInfo createFromParcel(Parcel source) {
        return new BannerAppInfo(source);
    }

    @Override
    public BannerAppInfo[] newArray(int size) {
        return new BannerAppInfo[size];
    }
}
