/*
 * Serializable rhythm part of a sentence evaluation, returned by SentenceResultObj.getRhythm(). It
 * holds an overall value plus sense, stress and tone values, all kept as strings behind plain
 * accessors.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * tone:语调 stress:重音
 * 
 */
public class SentenceRhythmObj implements Serializable {

	private String overall;
	private String sense;
	private String stress;
	private String tone;

	public String getOverall() {
		return overall;
	}

	public void setOverall(String overall) {
		this.overall = overall;
	}

	public String getSense() {
		return sense;
	}

	public void setSense(String sense) {
		this.sense = sense;
	}

	public String getStress() {
		return stress;
	}

	public void setStress(String stress) {
		this.stress = stress;
	}

	public String getTone() {
		return tone;
	}

	public void setTone(String tone) {
		this.tone = tone;
	}

}
