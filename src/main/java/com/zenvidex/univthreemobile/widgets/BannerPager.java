package com.zenvidex.univthreemobile.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The home banner: a ViewPager that advances by itself every few seconds once startScroll is
 * called, pauses while a finger is down, and keeps a row of dots in step with the page shown.
 * The adapter may report Integer.MAX_VALUE pages for an endless banner, so the dot of a page is
 * position % count.
 */
public class BannerPager extends ViewPager {
	/** Time each page stays before the next one comes in. */
	private static final long SCROLL_INTERVAL = 4000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mScrolling = false;
	private LinearLayout mDots;
	private int mDotCount;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (!mScrolling) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				// A finite banner starts again at its first page.
				setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
			}
			mHandler.postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public BannerPager(Context context) {
		super(context);
		init();
	}

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * Starts advancing the pages; a running scroll is restarted with a full interval.
	 */
	public void startScroll(Context context) {
		mHandler.removeCallbacks(mScrollTask);
		mScrolling = true;
		mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL);
	}

	/**
	 * Stops advancing the pages.
	 */
	public void stopScroll() {
		mScrolling = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	/**
	 * Fills dots with count dot views drawn with dotRes (selected state = the page shown) and
	 * keeps them in step with the pages.
	 */
	public void setOvalLayout(Context context, LinearLayout dots, int count, int dotRes) {
		mDots = dots;
		mDotCount = count;
		if (dots == null) {
			return;
		}
		dots.removeAllViews();
		int size = (int) (7 * context.getResources().getDisplayMetrics().density);
		int margin = (int) (3 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(lp);
			dot.setImageResource(dotRes);
			dots.addView(dot);
		}
		selectDot(getCurrentItem());
	}

	private void selectDot(int position) {
		if (mDots == null || mDotCount <= 0) {
			return;
		}
		int selected = position % mDotCount;
		for (int i = 0; i < mDots.getChildCount(); i++) {
			View dot = mDots.getChildAt(i);
			dot.setSelected(i == selected);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The banner holds still while it is touched and goes on after the finger is lifted.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeCallbacks(mScrollTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				mHandler.removeCallbacks(mScrollTask);
				mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mScrolling) {
			mHandler.removeCallbacks(mScrollTask);
			mHandler.postDelayed(mScrollTask, SCROLL_INTERVAL);
		}
	}
}
