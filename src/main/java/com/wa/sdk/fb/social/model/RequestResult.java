/*
 * Result object carrying a list of requests and the Paging for the next or previous page; toString
 * prints both along with the base WAResult fields.
 */
package com.wa.sdk.fb.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

public class RequestResult extends WAResult {

	public List getRequests() {
		return mRequests;
	}
	private List mRequests = new ArrayList(); 

	public void setRequests(List requests) {
		this.mRequests = requests;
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
		return "WAFBRequestResult{" +
				"requests=" + mRequests +
				", paging=" + mPaging +
				"} " + super.toString();
	}
}
