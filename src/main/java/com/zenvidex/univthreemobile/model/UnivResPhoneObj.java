/*
 * Serializable device verification result: a token and a date, both plain strings.
 */
package com.zenvidex.univthreemobile.model;

import java.io.Serializable;

/**
 * 非当前用户设备验证返回参数
 * **/
public class UnivResPhoneObj implements Serializable {

	/**
	 * Fixed serialization version, so stored instances still deserialize after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String vertoken;//验证标识
	
	private String verdate;//验证日期
	
	public String getVertoken() {
		return vertoken;
	}

	public void setVertoken(String vertoken) {
		this.vertoken = vertoken;
	}

	public String getVerdate() {
		return verdate;
	}

	public void setVerdate(String verdate) {
		this.verdate = verdate;
	}
	
	
	
}
