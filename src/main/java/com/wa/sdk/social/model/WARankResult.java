package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates Rank Info. <br/>
 * You can get rank list from {@see #getRankList}<br/>
 * If you want get the Rank Info of current user, you can get it from the function {@see #getSelf}
 * 
 *
 */
public class WARankResult extends WAResult {
	/**
	 * self stays null until setSelf is called, and it is never added to rankList.
	 */
	private WARankObject self = null;
	private List<WARankObject> rankList = new ArrayList<WARankObject>();

	public WARankResult(int status, String errorMessage) {
		super(status, errorMessage);
	}
	
	public void WARankResult(){
		rankList = new ArrayList<WARankObject>();
	}

	public WARankObject getSelf() {
		return self;
	}

	public void setSelf(WARankObject self) {
		this.self = self;
	}

	public List<WARankObject> getRankList() {
		return rankList;
	}
	
	public void addRank(WARankObject rankObject){
	    rankList.add(rankObject);
	}
	
	public void addRank(List<WARankObject> rankObjectList){
	    // A null or empty list is ignored, and rankList stays unchanged.
	    if(rankObjectList==null || rankObjectList.isEmpty()){
	        return;
	    }
	    
	    rankList.addAll(rankObjectList);
	}

	public void setRankList(List<WARankObject> rankList) {
      this.rankList = new ArrayList<WARankObject>();
      
	  if (rankList == null || rankList.isEmpty()) {
	        return;
	  }
	      
	  // The entries are copied into a list of this result's own, so neither list changes the other.
	  this.rankList.addAll(rankList);
	}
}
