package com.zenvidex.univthreemobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * A Gallery whose pages hold vertical lists: vertical drags are left to the list in the page,
 * horizontal drags move the gallery, and a fling moves exactly one page.
 */
public class NoListviewScrollGallery extends Gallery {
	private float mDownX, mDownY;
	private int mTouchSlop;

	public NoListviewScrollGallery(Context context) {
		super(context);
		init(context);
	}

	public NoListviewScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoListviewScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The gallery sees the press too, so a drag it takes over later starts at the
			// right place.
			super.onTouchEvent(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// Only a mainly horizontal drag is taken from the page's list.
			return dx > mTouchSlop && dx > dy;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The press was left to the page's list: the gallery only lets go of the press it
			// saw (no tap on the page is reported).
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling moves one page: to the left neighbour when the finger went right, else to the
		// right one.
		boolean toLeft = e1 != null && e2 != null ? e2.getX() > e1.getX() : velocityX > 0;
		int keyCode = toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
