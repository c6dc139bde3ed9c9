/*
 * Serializable fluency part of a sentence evaluation, reached through
 * SentenceResultObj.getFluency(). It holds overall, pause and speed scores as unparsed strings
 * with plain getters and setters.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * overall: 流利度总分
 * speed: 语速
 * pause: 停顿
 */
public class SentenceFluencyObj implements Serializable {
	private String overall;
	private String pause;
	private String speed;

	public String getOverall() {
		return overall;
	}

	public void setOverall(String overall) {
		this.overall = overall;
	}

	public String getPause() {
		return pause;
	}

	public void setPause(String pause) {
		this.pause = pause;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

}
