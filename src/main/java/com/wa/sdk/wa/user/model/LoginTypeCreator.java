/*
 * Rebuilds LoginType objects and arrays for Android's Parcelable mechanism; the generic
 * createFromParcel and newArray pass the work to the typed helpers.
 */
package com.wa.sdk.wa.user.model;

import android.os.Parcel;
import android.os.Parcelable;

class LoginTypeCreator implements Parcelable.Creator {
    public LoginType createLoginType(Parcel in) {
        return new LoginType(in);
    }

    public LoginType[] newLoginTypeArray(int size) {
        return new LoginType[size];
    }
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createLoginType(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newLoginTypeArray(i);
    }
}
