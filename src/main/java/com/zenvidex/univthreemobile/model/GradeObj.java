/*
 * Serializable per-user summary row: an id, a recognize code, true name and nickname, plus total
 * time, total number, average score and total lesson count. All are private Strings with
 * pass-through accessors. Fields are null until set. Because the totals and the average are text,
 * summing or averaging them across rows needs explicit parsing.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class GradeObj implements Serializable {
	private String	uid;
	private String	recognizeCode;
	private String	trueName;
	private String	nickname;
	private String	totalTime;
	private String	totalNum;
	/**
	 * avgScore keeps whatever text it was given, including any decimal places. No rounding or
	 * range check happens here.
	 */
	private String	avgScore;
	private String	totalLesson;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRecognizeCode() {
		return recognizeCode;
	}

	public void setRecognizeCode(String recognizeCode) {
		this.recognizeCode = recognizeCode;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getTotalLesson() {
		return totalLesson;
	}

	public void setTotalLesson(String totalLesson) {
		this.totalLesson = totalLesson;
	}

}
