/*
 * Serializable record of one question item: text content, an order id, an average score and
 * several related string values. Each value is stored and returned unchanged by plain setter and
 * getter pairs. Nothing is parsed, so numeric values such as avgscore stay strings and callers
 * must convert them.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class QuestionMarkObj implements Serializable{
	protected String aispeech;
	protected String content;
	protected String origivoice;
	protected String phonetype;
	protected String orderid;
	protected String avgscore;
	public String getAispeech() {
		return aispeech;
	}
	public void setAispeech(String aispeech) {
		this.aispeech = aispeech;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOrigivoice() {
		return origivoice;
	}
	public void setOrigivoice(String origivoice) {
		this.origivoice = origivoice;
	}
	public String getPhonetype() {
		return phonetype;
	}
	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(String avgscore) {
		this.avgscore = avgscore;
	}

}
