/*
 * Writes nothing to a parcel and reads nothing back, so a parcelled instance comes back as a new
 * empty one. A new field must be written and read here in the same order.
 */
package com.wa.sdk.social.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Level information of a game service player; it travels inside a parcelled WAPlayer.
 */
public class WAPlayerLevelInfo implements Parcelable {

    public WAPlayerLevelInfo() {
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<WAPlayerLevelInfo> CREATOR = new Creator<WAPlayerLevelInfo>() {
        @Override
        public WAPlayerLevelInfo createFromParcel(Parcel source) {
            return new WAPlayerLevelInfo();
        }

        @Override
        public WAPlayerLevelInfo[] newArray(int size) {
            return new WAPlayerLevelInfo[size];
        }
    };
}
