// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.net;

/**
 * 网络请求回调：三个方法都在主线程调用，先 onTaskSuccess 或 onTaskFail，最后 onTaskFinished。
 */
public interface ProcotolCallBack {

	/** 请求成功，result.getResult() 为解析后的数据 */
	void onTaskSuccess(BaseModel result);

	/** 请求失败（服务器拒绝或网络异常），result.getMsg() 为提示信息 */
	void onTaskFail(BaseModel result);

	/** 请求结束，requestCode 为请求标识 */
	void onTaskFinished(String requestCode);
}
