// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.net;

import java.io.Serializable;

/**
 * 一次请求的应答：request_code 为请求标识，result 为解析后的数据，msg 为服务器信息，
 * refresh 表示请求的是第一页。
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String request_code;
	private Object result;
	private String msg;
	private boolean refresh;

	public String getRequest_code() {
		return request_code;
	}

	public void setRequest_code(String request_code) {
		this.request_code = request_code;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
