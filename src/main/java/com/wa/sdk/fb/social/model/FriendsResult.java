/*
 * Result object carrying a list of friends and a Paging for fetching further pages, which can be
 * filled in steps through addFriends.
 */
package com.wa.sdk.fb.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FriendsResult extends WAResult {

	public List getFriends() {
		return mFriends;
	}
	private List mFriends = new ArrayList();

	public void setFriends(List friends) {
		this.mFriends = friends;
	}
	public Paging getPaging() {
		return mPaging;
	}

	public void setPaging(Paging paging) {
		this.mPaging = paging;
	}

	private Paging mPaging;

	private int totalCount;
	
	/**
	 * Null or empty input is ignored; otherwise items are appended, recreating the list if
	 * setFriends left it null. Adding two friends to an empty list gives size two.
	 */
	public void addFriends(Collection friendList) {
		if (friendList != null && !friendList.isEmpty()) {
			if (mFriends == null)
				mFriends = new ArrayList();
			mFriends.addAll(friendList);
		}
	}

	@Override
	public String toString() {
		return "WAFBFriendsResult{" +
				"friends=" + mFriends +
				", paging=" + mPaging +
				", total_count=" + totalCount +
				"} " + super.toString();
	}
}
