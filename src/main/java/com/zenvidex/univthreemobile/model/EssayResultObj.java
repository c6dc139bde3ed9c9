/*
 * Serializable holder for one scoring result. It carries timing and mode values, flags, an overall
 * score with its accuracy, integrity, fluency and rhythm sub-scores, and nested details, statics
 * and info objects. Every scalar value, including each score and the is_en flag, is a String.
 * Callers must parse them before any arithmetic or threshold test, and parsing null or non-numeric
 * text throws an exception. The two lists and the info object are stored by reference and stay
 * null when never set, so readers must check them before iterating or dereferencing.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EssayResultObj implements Serializable {
	private String						version;
	private String res;
	/**
	 * wavetime, systime, delaytime and pretime are time-named values kept as text, with no unit
	 * stored in this class. Code comparing or subtracting them has to parse them and agree on one
	 * unit.
	 */
	private String wavetime;
	private String systime;
	private String delaytime;
	private String pretime;
	private String textmode;
	private String useref;
	private String forceout;
	private String usehookw;
	private String rank;
	/**
	 * Because the flag is a String, test it with equals("1"). Using == compares references and can
	 * fail even when the text matches.
	 */
	private String is_en;// 是否为英语，1 是，0 否
	private String en_prob;// 打分文本为英语的可信度，值越大，可信度越高
	private String pron;
	private String overall;//这其实是分数
	private String accuracy;//准确性
	private String integrity;//完整度
	private String fluency;//流利度
	private String rhythm;//节奏
	/**
	 * details and statics are separate lists. Nothing here links their entries by index or checks
	 * that their sizes agree.
	 */
	private ArrayList<SentenceDetailsObj>		details;
	private ArrayList<SentenceStaticsObj>		statics;
	private SentenceInfoObj				info;
	/**
	 * precision and tips are plain text like the score fields, with no default value and no check
	 * on content.
	 */
	private String						precision;
	private String						tips;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public String getWavetime() {
		return wavetime;
	}

	public void setWavetime(String wavetime) {
		this.wavetime = wavetime;
	}

	public String getSystime() {
		return systime;
	}

	public void setSystime(String systime) {
		this.systime = systime;
	}

	public String getDelaytime() {
		return delaytime;
	}

	public void setDelaytime(String delaytime) {
		this.delaytime = delaytime;
	}

	public String getPretime() {
		return pretime;
	}

	public void setPretime(String pretime) {
		this.pretime = pretime;
	}

	public String getTextmode() {
		return textmode;
	}

	public void setTextmode(String textmode) {
		this.textmode = textmode;
	}

	public String getUseref() {
		return useref;
	}

	public void setUseref(String useref) {
		this.useref = useref;
	}

	public String getForceout() {
		return forceout;
	}

	public void setForceout(String forceout) {
		this.forceout = forceout;
	}

	public String getUsehookw() {
		return usehookw;
	}

	public void setUsehookw(String usehookw) {
		this.usehookw = usehookw;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getIs_en() {
		return is_en;
	}

	public void setIs_en(String is_en) {
		this.is_en = is_en;
	}

	public String getEn_prob() {
		return en_prob;
	}

	public void setEn_prob(String en_prob) {
		this.en_prob = en_prob;
	}

	public String getPron() {
		return pron;
	}

	public void setPron(String pron) {
		this.pron = pron;
	}

	public String getOverall() {
		return overall;
	}

	public void setOverall(String overall) {
		this.overall = overall;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getIntegrity() {
		return integrity;
	}

	public void setIntegrity(String integrity) {
		this.integrity = integrity;
	}

	public String getFluency() {
		return fluency;
	}

	public void setFluency(String fluency) {
		this.fluency = fluency;
	}

	public String getRhythm() {
		return rhythm;
	}

	public void setRhythm(String rhythm) {
		this.rhythm = rhythm;
	}

	public ArrayList<SentenceDetailsObj> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<SentenceDetailsObj> details) {
		this.details = details;
	}

	public ArrayList<SentenceStaticsObj> getStatics() {
		return statics;
	}

	public void setStatics(ArrayList<SentenceStaticsObj> statics) {
		this.statics = statics;
	}

	public SentenceInfoObj getInfo() {
		return info;
	}

	public void setInfo(SentenceInfoObj info) {
		this.info = info;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

}
