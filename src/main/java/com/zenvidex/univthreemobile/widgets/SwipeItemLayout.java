package com.zenvidex.univthreemobile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * A list row that slides left to uncover a menu (e.g. a delete button) on its right. The content
 * fills the row; the menu sits just past its right edge, as wide as it measures. A drag past half
 * of the menu's width, or a fling, opens it; otherwise it closes again. Both children are
 * ordinary children, so findViewById reaches into either of them.
 */
public class SwipeItemLayout extends ViewGroup {
	private static final int ANIMATION_TIME = 250;

	private View mContentView;
	private View mMenuView;
	private Scroller mOpenScroller;
	private Scroller mCloseScroller;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private float mDownX, mDownY, mLastX;
	private long mDownTime;
	private boolean mDragging;
	private boolean mOpen;

	public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		init(contentView.getContext(), closeInterpolator, openInterpolator);
		mContentView = contentView;
		mMenuView = menuView;
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (menuView != null) {
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	public SwipeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null, null);
	}

	private void init(Context context, Interpolator closeInterpolator, Interpolator openInterpolator) {
		mOpenScroller = openInterpolator != null ? new Scroller(context, openInterpolator) : new Scroller(context);
		mCloseScroller = closeInterpolator != null ? new Scroller(context, closeInterpolator) : new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// From XML: the first child is the content, the second the menu.
		if (mContentView == null && getChildCount() > 0) {
			mContentView = getChildAt(0);
		}
		if (mMenuView == null && getChildCount() > 1) {
			mMenuView = getChildAt(1);
		}
	}

	public View getContentView() {
		return mContentView;
	}

	public View getMenuView() {
		return mMenuView;
	}

	public boolean isOpen() {
		return mOpen;
	}

	private int getMenuWidth() {
		return mMenuView == null ? 0 : mMenuView.getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (mContentView != null) {
			measureChild(mContentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = mContentView.getMeasuredHeight();
		}
		if (mMenuView != null) {
			measureChild(mMenuView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		if (mContentView != null) {
			mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
		}
		if (mMenuView != null) {
			mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
		}
		if (mOpen) {
			scrollTo(getMenuWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDownTime = ev.getEventTime();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// A mainly horizontal drag is taken from the children and moves the row.
			if (dx > mTouchSlop && dx > dy) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDownTime = ev.getEventTime();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				int scroll = (int) (getScrollX() + mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(getMenuWidth(), scroll)), 0);
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				long time = Math.max(1, ev.getEventTime() - mDownTime);
				float velocity = (ev.getX() - mDownX) * 1000f / time;
				if (Math.abs(velocity) > mMinFlingVelocity * 4) {
					// A quick swipe decides by its direction.
					if (velocity < 0) {
						smoothOpenMenu();
					} else {
						smoothCloseMenu();
					}
				} else if (getScrollX() > getMenuWidth() / 2) {
					smoothOpenMenu();
				} else {
					smoothCloseMenu();
				}
				mDragging = false;
				return true;
			}
			if (mOpen && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// A tap on an open row closes it.
				smoothCloseMenu();
				return true;
			}
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && getParent() instanceof AdapterView) {
				// The row took the press for dragging, so a plain tap is handed on as the list's
				// item click.
				AdapterView<?> list = (AdapterView<?>) getParent();
				int position = list.getPositionForView(this);
				if (position != AdapterView.INVALID_POSITION) {
					list.performItemClick(this, position, list.getItemIdAtPosition(position));
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void smoothOpenMenu() {
		mOpen = true;
		mCloseScroller.forceFinished(true);
		mOpenScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, ANIMATION_TIME);
		postInvalidateOnAnimation();
	}

	public void smoothCloseMenu() {
		mOpen = false;
		mOpenScroller.forceFinished(true);
		mCloseScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, ANIMATION_TIME);
		postInvalidateOnAnimation();
	}

	/**
	 * Closes the menu at once, e.g. when the row is reused for another item.
	 */
	public void closeMenu() {
		mOpen = false;
		mOpenScroller.forceFinished(true);
		mCloseScroller.forceFinished(true);
		scrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		Scroller scroller = mOpen ? mOpenScroller : mCloseScroller;
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}
}
