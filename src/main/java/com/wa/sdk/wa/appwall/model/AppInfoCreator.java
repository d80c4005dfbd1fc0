/*
 * Rebuilds AppInfo objects from a Parcel through AppInfo's protected Parcel constructor, which is
 * reachable because both classes share a package. It also allocates AppInfo arrays of the
 * requested size.
 */
package com.wa.sdk.wa.appwall.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoCreator implements Parcelable.Creator {
    @Override
    public AppInfo createFromParcel(Parcel source) {
        return newAppInfo(source);
    }

    @Override
    public AppInfo[] newArray(int size) {
        return newAppInfoArray(size);
    }

    public AppInfo newAppInfo(Parcel in) {
        return new AppInfo(in);
    }

    public AppInfo[] newAppInfoArray(int size) {
        return new AppInfo[size];
    }
}
