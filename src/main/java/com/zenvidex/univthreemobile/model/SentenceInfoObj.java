/*
 * Serializable judgement reasons for a sentence evaluation, reached through
 * SentenceResultObj.getInfo(). It holds a tip id and audio quality values, each stored as an
 * unparsed string.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * 判罚原因
 * tipId:建议id
 * trunc:截幅
 * clip:削波
 * snr:信噪比
 * volume:音量
 * 
 */
public class SentenceInfoObj implements Serializable {
	private String tipId;// FQ_tips_id 无发声不评测
	private String trunc;// FQ_trunc 截幅
	private String clip;// FQ_clip 削波
	/**
	 * snr and volume are measurements rather than flags, yet still strings; parse them before any
	 * numeric comparison.
	 */
	private String snr;// 信噪比
	private String volume;// 音量

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getClip() {
		return clip;
	}

	public void setClip(String clip) {
		this.clip = clip;
	}

	public String getSnr() {
		return snr;
	}

	public void setSnr(String snr) {
		this.snr = snr;
	}

	public String getTrunc() {
		return trunc;
	}

	public void setTrunc(String trunc) {
		this.trunc = trunc;
	}

	public String getTipId() {
		return tipId;
	}

	public void setTipId(String tipId) {
		this.tipId = tipId;
	}

}
