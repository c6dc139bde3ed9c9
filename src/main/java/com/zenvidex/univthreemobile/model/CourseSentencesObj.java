/*
 * Serializable record for one sentence: its ids, text and translation, role data and media
 * references, held as eleven protected String fields with matching accessors. The fields are
 * protected rather than private, so subclasses and classes in the same package can read or write
 * them without going through the accessors. Nothing is validated or derived, and each field stays
 * null until it is set.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class CourseSentencesObj implements Serializable {
	protected String	sentenceId;
	protected String	lessonPartId;
	protected String	content;
	protected String	translate;
	protected String	origiVoice;
	protected String	lessonRoleId;
	protected String	lessonRoleName;
	/**
	 * orderId is text. Ordering sentences by String comparison puts "10" before "2", so parse it
	 * before any numeric sort.
	 */
	protected String	orderId;
	/**
	 * isSelect is a String, not a boolean. Any test on it must compare text with equals, since no
	 * flag is derived here.
	 */
	protected String	isSelect;
	protected String	characterName;
	protected String	usedGif;

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getLessonRoleName() {
		return lessonRoleName;
	}

	public void setLessonRoleName(String lessonRoleName) {
		this.lessonRoleName = lessonRoleName;
	}

	public String getLessonRoleId() {
		return lessonRoleId;
	}

	public void setLessonRoleId(String lessonRoleId) {
		this.lessonRoleId = lessonRoleId;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public String getSentenceId() {
		return sentenceId;
	}

	public void setSentenceId(String sentenceId) {
		this.sentenceId = sentenceId;
	}

	public String getOrigiVoice() {
		return origiVoice;
	}

	public void setOrigiVoice(String origiVoice) {
		this.origiVoice = origiVoice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLessonPartId() {
		return lessonPartId;
	}

	public void setLessonPartId(String lessonPartId) {
		this.lessonPartId = lessonPartId;
	}

	public String getUsedGif() {
		return usedGif;
	}

	public void setUsedGif(String usedGif) {
		this.usedGif = usedGif;
	}

}
