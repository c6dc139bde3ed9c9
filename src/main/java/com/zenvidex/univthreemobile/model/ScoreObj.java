/*
 * Serializable score record for a lesson. It holds book, unit and lesson ids and names, a score
 * with its creation time, average and maximum scores, a month and year, and two QuestionMarkObj
 * lists. Every scalar is a string passed through unchanged. Only the two lists get lazy empty
 * defaults; the other fields read null until set.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreObj implements Serializable{
	protected String unitname;
	protected String bookid;
	protected String bookname;
	protected String lessonid;
	protected String lessonname;
	protected String score;
	protected String created;
	protected String lessontype;
	/**
	 * Separate from avgScore below. getAvgscore and getAvgScore differ only by letter case and
	 * read different fields, so setting one leaves the other null.
	 */
	protected String avgscore;
	protected String maxScore;
	protected String avgScore;
	protected String myMonth;
	protected String myYear;
	public String getMyYear() {
		return myYear;
	}
	public void setMyYear(String myYear) {
		this.myYear = myYear;
	}
	public String getMyMonth() {
		return myMonth;
	}
	public void setMyMonth(String myMonth) {
		this.myMonth = myMonth;
	}
	public String getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(String maxScore) {
		this.maxScore = maxScore;
	}
	public String getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
	/**
	 * Declared after the accessors above, but field position does not change initialisation: both
	 * lists start null until a getter or setter runs.
	 */
	protected ArrayList<QuestionMarkObj> yy;
	protected ArrayList<QuestionMarkObj> fy;
	
	public String getUnitname() {
		return unitname;
	}
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}
	public String getBookid() {
		return bookid;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public String getBookname() {
		return bookname;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public String getLessonid() {
		return lessonid;
	}
	public void setLessonid(String lessonid) {
		this.lessonid = lessonid;
	}
	public String getLessonname() {
		return lessonname;
	}
	public void setLessonname(String lessonname) {
		this.lessonname = lessonname;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getLessontype() {
		return lessontype;
	}
	public void setLessontype(String lessontype) {
		this.lessontype = lessontype;
	}
	public String getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
	}
	/**
	 * When no list was set, stores a new empty list and returns it, so adds made through the
	 * returned reference stay on this object; getFy below follows the same rule.
	 */
	public ArrayList<QuestionMarkObj> getYy() {
		if(yy == null){
			yy = new ArrayList<QuestionMarkObj>();
		}
		return yy;
	}
	public void setYy(ArrayList<QuestionMarkObj> yy) {
		this.yy = yy;
	}
	public ArrayList<QuestionMarkObj> getFy() {
		if(fy == null){
			fy = new ArrayList<QuestionMarkObj>();
		}
		return fy;
	}
	public void setFy(ArrayList<QuestionMarkObj> fy) {
		this.fy = fy;
	}
}
