/*
 * Serializable progress row holding orderid, unitid, jd and avgScore as protected Strings. The
 * accessors only pass values through and every field starts null. Any numeric use of orderid or
 * avgScore needs parsing first.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

public class LearnProgressObj implements Serializable {
	protected String	orderid;
	protected String	unitid;
	protected String	jd;
	protected String	avgScore;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public String getJd() {
		return jd;
	}

	public void setJd(String jd) {
		this.jd = jd;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}
}
