package com.zenvidex.univthreemobile.adapter;

import android.view.View;

/**
 * Click callback carrying the view, its row position and a second index.
 */
public interface OnLessonListener {
	
	public void onLessonListener(View view, int position,int index);

}
