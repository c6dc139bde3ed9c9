// Stand-in for the app's base library (com.wocai.teamlibrary): only the members this app calls.
package com.wocai.teamlibrary.adapter;

import android.view.View;

/**
 * 列表项内控件的点击回调
 */
public interface OnCustomListener {
	void onCustomerListener(View v, int position);
}
