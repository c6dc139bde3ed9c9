/*
 * Serializable pair of a rankType label and the NetworkListObj list it applies to. Both fields are
 * protected, stored by reference and null until set, and nothing checks that the list matches the
 * type.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeRankObj implements Serializable {
	protected String			rankType;
	protected ArrayList<NetworkListObj>	rankList;

	public String getRankType() {
		return rankType;
	}

	public void setRankType(String rankType) {
		this.rankType = rankType;
	}

	public ArrayList<NetworkListObj> getRankList() {
		return rankList;
	}

	public void setRankList(ArrayList<NetworkListObj> rankList) {
		this.rankList = rankList;
	}

}
