/*
 * Serializable set of string parameters: class, unit and lesson ids, a book id, a name, a way
 * value and a start and end time. Each is held and returned exactly as given by setter and getter
 * pairs.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class ScoreResultObj implements Serializable{
	/**
	 * Plural names such as classids, unitids and lessonids each hold a single string; this class
	 * does no splitting into separate ids.
	 */
	private String classids;
	private String bookid;
	private String unitids;
	private String lessonids;
	/**
	 * Start and end times are plain strings with no format or ordering check, so an end earlier
	 * than the start is stored as is.
	 */
	private String stydy_starttime;
	private String name;
	private String stydy_endtime;
	private String way;
	
	public String getClassids() {
		return classids;
	}
	public void setClassids(String classids) {
		this.classids = classids;
	}
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
	public String getBookid() {
		return bookid;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public String getUnitids() {
		return unitids;
	}
	public void setUnitids(String unitids) {
		this.unitids = unitids;
	}
	public String getLessonids() {
		return lessonids;
	}
	public void setLessonids(String lessonids) {
		this.lessonids = lessonids;
	}
	public String getStydy_starttime() {
		return stydy_starttime;
	}
	public void setStydy_starttime(String stydy_starttime) {
		this.stydy_starttime = stydy_starttime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStydy_endtime() {
		return stydy_endtime;
	}
	public void setStydy_endtime(String stydy_endtime) {
		this.stydy_endtime = stydy_endtime;
	}
}
