/*
 * Result object pairing a list of Graph objects with the Paging for neighbouring pages; the list
 * starts empty, but setObjects may replace it with any list, including null.
 */
package com.wa.sdk.fb.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

public class GraphObjectResult extends WAResult {

	public List getObjects() {
		return mObjects;
	}

	public GraphObjectResult() {
	}

	private List mObjects = new ArrayList();

	public void setObjects(List objects) {
		this.mObjects = objects;
	}

	public Paging getPaging() {
		return mPaging;
	}

	public void setPaging(Paging paging) {
		this.mPaging = paging;
	}

	private Paging mPaging;
	
	@Override
	public String toString() {
		return "WAFBGraphObjectResult{" +
				"objects=" + mObjects +
				", paging=" + mPaging +
				"} " + super.toString();
	}
}
