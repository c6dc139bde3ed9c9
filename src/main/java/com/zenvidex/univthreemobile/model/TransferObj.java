/*
 * Serializable carrier that gathers many loosely related values in one object. It holds a package
 * title and picture, course type, paths, course parts and words, homework and wav path lists,
 * sentence results and word details, race info, a single sentence, and several int flags and
 * counters. Fields go in through setters and come out through getters; nothing here enforces which
 * fields are set together. Every getter returns the stored reference or value as is, so unset
 * objects and lists read null and unset ints read 0.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class TransferObj implements Serializable{

	//分包
	protected String Packagetitle;
	protected String coursetype;
	protected String packagepic;
	protected String type;
	protected String partPath;
	/**
	 * Capitalised like Packagetitle, so setParts assigns it without this.; its parameter parts
	 * differs only by case, which keeps the assignment unambiguous.
	 */
	protected ArrayList<CoursePartsObj> Parts;
	protected ArrayList<CourseWordsObj> wordes;
	/**
	 * Int flag with no constants or checks in this class; an unset value reads 0.
	 */
	protected int isChild;
	public int getIsChild() {
		return isChild;
	}
	public void setIsChild(int isChild) {
		this.isChild = isChild;
	}
	protected String wordsPath;
	private String objectid;
	/**
	 * Kept by reference, so adding to the list returned by getWavPath changes the list held here.
	 */
	private ArrayList<String> wavPath;
	private ArrayList<HomeworkAssignObj> homework;
	//AI-本地传入参数
	private String pointcasetype;
	private RaceInfoObj ranceinfo;
	private SingleSentenceObj singlesentence;
	private String iszichuanSentence;
	private String language;
	/**
	 * LinkedHashMap keeps entries in insertion order. getDetails exposes it as HashMap, but
	 * iteration still follows that order because the stored object is unchanged.
	 */
	private LinkedHashMap<String,SentenceWordsObj> details;
	protected String filename;
	private ArrayList<SentenceLinesObj> result;
	protected int isPosition;
    /**
     * Held as int here, while SentenceResultObj keeps its overall as a string, so values copied
     * between them need parsing.
     */
    private int overall;
    /**
     * Counter with no bounds in this class; negative values are stored as given.
     */
    protected int undone;


	

	public int getUndone() {
		return undone;
	}
	public void setUndone(int undone) {
		this.undone = undone;
	}
	public int getOverall() {
		return overall;
	}
	public void setOverall(int overall) {
		this.overall = overall;
	}
	public int getIsPosition() {
		return isPosition;
	}
	public void setIsPosition(int isPosition) {
		this.isPosition = isPosition;
	}
	public RaceInfoObj getRanceinfo() {
		return ranceinfo;
	}
	public void setRanceinfo(RaceInfoObj ranceinfo) {
		this.ranceinfo = ranceinfo;
	}
	public String getPointcasetype() {
		return pointcasetype;
	}
	public void setPointcasetype(String pointcasetype) {
		this.pointcasetype = pointcasetype;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getPackagetitle() {
		return Packagetitle;
	}
	/**
	 * Assigns the capitalised Packagetitle field directly; the parameter name differs only by
	 * case, so no this. prefix is needed.
	 */
	public void setPackagetitle(String packagetitle) {
		Packagetitle = packagetitle;
	}
	public String getPackagepic() {
		return packagepic;
	}
	public void setPackagepic(String packagepic) {
		this.packagepic = packagepic;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Declared after its accessors, as lessonid and number are below; field position does not
	 * matter in Java, and it still starts null.
	 */
	private String content;
	
	
	public String getObjectid() {
		return objectid;
	}
	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}
	public ArrayList<String> getWavPath() {
		return wavPath;
	}
	public void setWavPath(ArrayList<String> wavPath) {
		this.wavPath = wavPath;
	}
	public String getLessonid() {
		return lessonid;
	}
	public void setLessonid(String lessonid) {
		this.lessonid = lessonid;
	}
	protected String lessonid;
	
	public ArrayList<SentenceLinesObj> getResult() {
		return result;
	}
	public void setResult(ArrayList<SentenceLinesObj> result) {
		this.result = result;
	}
	private int number;
	
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	/**
	 * Returns the wider HashMap type while setDetails accepts only LinkedHashMap. Maps stored
	 * through the setter keep insertion order, but callers see only HashMap methods.
	 */
	public HashMap<String, SentenceWordsObj> getDetails() {
		return details;
	}
	public void setDetails(LinkedHashMap<String, SentenceWordsObj> details) {
		this.details = details;
	}
	public String getPartPath() {
		return partPath;
	}
	public void setPartPath(String partPath) {
		this.partPath = partPath;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public ArrayList<CoursePartsObj> getParts() {
		return Parts;
	}
	public void setParts(ArrayList<CoursePartsObj> parts) {
		Parts = parts;
	}
	public String getWordsPath() {
		return wordsPath;
	}
	public void setWordsPath(String wordsPath) {
		this.wordsPath = wordsPath;
	}
	public String getCoursetype() {
		return coursetype;
	}
	public void setCoursetype(String coursetype) {
		this.coursetype = coursetype;
	}
	public ArrayList<CourseWordsObj> getWordes() {
		return wordes;
	}
	public void setWordes(ArrayList<CourseWordsObj> wordes) {
		this.wordes = wordes;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public ArrayList<HomeworkAssignObj> getHomework() {
		return homework;
	}
	public void setHomework(ArrayList<HomeworkAssignObj> homework) {
		this.homework = homework;
	}
	public String getIszichuanSentence() {
		return iszichuanSentence;
	}
	public void setIszichuanSentence(String iszichuanSentence) {
		this.iszichuanSentence = iszichuanSentence;
	}
	public SingleSentenceObj getSinglesentence() {
		return singlesentence;
	}
	public void setSinglesentence(SingleSentenceObj singlesentence) {
		this.singlesentence = singlesentence;
	}
	
}
