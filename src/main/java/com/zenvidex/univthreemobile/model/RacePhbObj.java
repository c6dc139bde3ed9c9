/*
 * Serializable ranking result for one race. It holds the caller's own rank and best score, the
 * participant count as a string, and the list of RacePhbListObj rows.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排名
 * 
 *
 */
public class RacePhbObj implements Serializable {
	private String raceid;
	private String myrankid;
	private String mymaxscore;
	private String racepeoplenum;
	private ArrayList<RacePhbListObj> phb;

	public String getRaceid() {
		return raceid;
	}

	public void setRaceid(String raceid) {
		this.raceid = raceid;
	}

	public String getMyrankid() {
		return myrankid;
	}

	public void setMyrankid(String myrankid) {
		this.myrankid = myrankid;
	}

	public String getMymaxscore() {
		return mymaxscore;
	}

	public void setMymaxscore(String mymaxscore) {
		this.mymaxscore = mymaxscore;
	}

	public String getRacepeoplenum() {
		return racepeoplenum;
	}

	public void setRacepeoplenum(String racepeoplenum) {
		this.racepeoplenum = racepeoplenum;
	}

	/**
	 * Unlike MyVisitorsObj.getLeaveList, returns null when no list was set, so callers must check
	 * before iterating.
	 */
	public ArrayList<RacePhbListObj> getPhb() {
		return phb;
	}

	public void setPhb(ArrayList<RacePhbListObj> phb) {
		this.phb = phb;
	}

}
