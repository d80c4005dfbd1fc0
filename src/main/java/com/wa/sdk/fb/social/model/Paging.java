/*
 * Carries the cursors (before, after) and page links (previous, next) of a paged response, and can
 * be sent through an Android Parcel.
 */
package com.wa.sdk.fb.social.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Paging implements Parcelable {
	private String before;
	private String after;
	private String previous;
	private String next;
	
	public Paging() {
	}
	
	/**
	 * Reads the four strings in the same order writeToParcel writes them; changing one order
	 * without the other mixes up the fields.
	 */
	Paging(Parcel in) {
		before = in.readString();
		after = in.readString();
		previous = in.readString();
		next = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(before);
		dest.writeString(after);
		dest.writeString(previous);
		dest.writeString(next);		
	}
	
	public static final Parcelable.Creator CREATOR = new PagingCreator();

	public void setBefore(String b) {
		before = b;
	}
	public String getAfter() {
		return after;
	}
	public void setAfter(String a) {
		after = a;
	}
	public void setPrevious(String p) {
		previous = p;
	}
	public void setNext(String n) {
		next = n;
	}
	
    /**
     * True only when next is neither null nor empty, which means another page can be requested.
     */
    public boolean hasNext() {
		return ((next != null) && !"".equals(next));
	}

	@Override
	public String toString() {
		return "WAFBPaging{" +
				"before='" + before + '\'' +
				", after='" + after + '\'' +
				", previous='" + previous + '\'' +
				", next='" + next + '\'' +
				'}';
	}
}
