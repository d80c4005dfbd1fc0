/*
 * Rebuilds a Paging from a Parcel through Paging's Parcel constructor, and makes Paging arrays of
 * a given size with null slots.
 */
package com.wa.sdk.fb.social.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for Paging, used through Paging.CREATOR.
 */
final class PagingCreator implements Parcelable.Creator {
    @Override
    public Paging createFromParcel(Parcel source) {
        return new Paging(source);
    }

    @Override
    public Paging[] newArray(int size) {
        return new Paging[size];
    }
}
