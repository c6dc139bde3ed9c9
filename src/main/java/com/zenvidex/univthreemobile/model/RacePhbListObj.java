/*
 * Serializable row of a ranking list, carried inside RacePhbObj.getPhb(). It holds one entry's
 * rank, race, user, name, school, best score and creation time. Every value except rowindex is a
 * string passed through unchanged, so ordering or comparing scores needs conversion by the caller.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * 排名
 * 
 *
 */
public class RacePhbListObj implements Serializable {
	private String isplay;
	/**
	 * Only primitive field here, so it reads 0 rather than null until set; an unset row cannot be
	 * told apart from one set to 0.
	 */
	private int rowindex;
	private String uuid;
	private String rankid;
	private String raceid;
	private String uid;
	private String truename;
	private String maxscore;
	private String created;
	private String racescoreid;
	private String schoolname;

	public int getRowindex() {
		return rowindex;
	}

	public void setRowindex(int rowindex) {
		this.rowindex = rowindex;
	}

	public String getIsplay() {
		return isplay;
	}

	public void setIsplay(String isplay) {
		this.isplay = isplay;
	}

	public String getRankid() {
		return rankid;
	}

	public void setRankid(String rankid) {
		this.rankid = rankid;
	}

	public String getRaceid() {
		return raceid;
	}

	public void setRaceid(String raceid) {
		this.raceid = raceid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	/**
	 * Kept as text, and String comparison orders "9" after "10", so parse before sorting rows by
	 * score.
	 */
	public String getMaxscore() {
		return maxscore;
	}

	public void setMaxscore(String maxscore) {
		this.maxscore = maxscore;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getRacescoreid() {
		return racescoreid;
	}

	public void setRacescoreid(String racescoreid) {
		this.racescoreid = racescoreid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	
}
