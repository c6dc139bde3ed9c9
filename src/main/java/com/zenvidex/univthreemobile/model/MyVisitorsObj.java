/*
 * Serializable holder for visitor counts kept as strings, plus a list of LeaveListObj entries;
 * values go in through setters and come back unchanged through getters.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyVisitorsObj implements Serializable{
	protected String visitcount;
	protected String messagecount;
	protected String quietcount;
	protected ArrayList<LeaveListObj> leaveList;
	public String getVisitcount() {
		return visitcount;
	}
	public void setVisitcount(String visitcount) {
		this.visitcount = visitcount;
	}
	public String getMessagecount() {
		return messagecount;
	}
	public void setMessagecount(String messagecount) {
		this.messagecount = messagecount;
	}
	public String getQuietcount() {
		return quietcount;
	}
	public void setQuietcount(String quietcount) {
		this.quietcount = quietcount;
	}
	/**
	 * On first call with no list set, creates an empty list and keeps it, so callers can iterate
	 * or add without a null check; setLeaveList(null) brings back that behaviour for the next
	 * call.
	 */
	public ArrayList<LeaveListObj> getLeaveList() {
		if(leaveList == null){
			leaveList = new ArrayList<LeaveListObj>();
		}
		return leaveList;
	}
	public void setLeaveList(ArrayList<LeaveListObj> leaveList) {
		this.leaveList = leaveList;
	}
}
