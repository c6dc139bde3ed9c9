/*
 * Serializable record for one vocabulary word in a lesson: its text, phonetic form and
 * translation, an original voice reference, three numbered voice slots, three numbered example
 * slots, a picture and picMemStr. All of these are protected Strings. The accessors only pass
 * values through, and every field starts null. Nothing ties the numbered slots together, so any
 * one of them may be set without the others.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class CourseWordsObj implements Serializable {
	protected String	wordsId;
	protected String	lessonId;
	protected String	content;
	protected String	phonetic;
	protected String	origiVoice;
	/**
	 * voice1 to voice3 are independent slots with no count field. Code reading them must treat
	 * each null separately rather than assume the slots fill in order.
	 */
	protected String	voice1;
	protected String	voice2;
	protected String	voice3;
	/**
	 * example1 to example3 follow the same rule as the voice slots: three separate fields, each of
	 * which may be null on its own.
	 */
	protected String	example1;
	protected String	example2;
	protected String	example3;
	protected String	translate;
	protected String	picMemStr;
	protected String	picture;

	public String getPicMemStr() {
		return picMemStr;
	}

	public void setPicMemStr(String picMemStr) {
		this.picMemStr = picMemStr;
	}

	public String getExample3() {
		return example3;
	}

	public void setExample3(String example3) {
		this.example3 = example3;
	}

	public String getExample2() {
		return example2;
	}

	public void setExample2(String example2) {
		this.example2 = example2;
	}

	public String getExample1() {
		return example1;
	}

	public void setExample1(String example1) {
		this.example1 = example1;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public String getWordsId() {
		return wordsId;
	}

	public void setWordsId(String wordsId) {
		this.wordsId = wordsId;
	}

	public String getOrigiVoice() {
		return origiVoice;
	}

	public void setOrigiVoice(String origiVoice) {
		this.origiVoice = origiVoice;
	}

	public String getVoice3() {
		return voice3;
	}

	public void setVoice3(String voice3) {
		this.voice3 = voice3;
	}

	public String getVoice2() {
		return voice2;
	}

	public void setVoice2(String voice2) {
		this.voice2 = voice2;
	}

	public String getVoice1() {
		return voice1;
	}

	public void setVoice1(String voice1) {
		this.voice1 = voice1;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public String getLessonId() {
		return lessonId;
	}

	public void setLessonId(String lessonId) {
		this.lessonId = lessonId;
	}

	/**
	 * @return String return the picture
	 */
	public String getPicture() {
		return picture;
	}

	/**
	 * @param picture
	 *            the picture to set
	 */
	public void setPicture(String picture) {
		this.picture = picture;
	}

}
