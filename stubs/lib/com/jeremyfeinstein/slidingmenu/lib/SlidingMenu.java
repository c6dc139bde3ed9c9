// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu): only the members this app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding a menu ("behind") view under the content ("above") view. When the menu
 * is shown, the content slides right so that only the behind offset of it stays visible at the
 * right edge; the menu is hidden again by toggle(), by a tap on that visible strip, or by the
 * back key (see SlidingFragmentActivity). In TOUCHMODE_MARGIN a swipe to the right that starts at
 * the left margin of the content opens the menu.
 */
public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int LEFT = 0;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private boolean mMenuShowing;

    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private float mBehindScrollScale;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree;

    private final int mTouchSlop;
    private final int mMarginWidth;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        mBehind = new FrameLayout(context);
        mBehind.setVisibility(View.INVISIBLE);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** Puts the content view above the menu. */
    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the menu view behind the content. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        if (mode != LEFT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT");
        }
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        if (touchMode != TOUCHMODE_MARGIN) {
            throw new IllegalStateException("TouchMode must be TOUCHMODE_MARGIN");
        }
        mTouchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = (int) getContext().getResources().getDimension(resId);
        // The menu leaves the offset free at the right, where the content stays visible.
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
        mBehind.requestLayout();
    }

    public void setBehindScrollScale(float scale) {
        if (scale < 0 || scale > 1) {
            throw new IllegalStateException("ScrollScale must be between 0 and 1");
        }
        mBehindScrollScale = scale;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = (int) getContext().getResources().getDimension(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void setFadeDegree(float degree) {
        if (degree > 1.0f || degree < 0.0f) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        }
        mFadeDegree = degree;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        setMenuShowing(true);
    }

    public void showContent() {
        setMenuShowing(false);
    }

    /** Shows the menu if the content is showing, and the content if the menu is showing. */
    public void toggle() {
        setMenuShowing(!mMenuShowing);
    }

    private void setMenuShowing(boolean showing) {
        mMenuShowing = showing;
        mBehind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
        applyPositions();
        invalidate();
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void applyPositions() {
        int width = menuWidth();
        mAbove.setTranslationX(mMenuShowing ? width : 0);
        // With a scroll scale of 0 the menu stays in place while the content moves.
        mBehind.setTranslationX(mMenuShowing ? 0 : -width * mBehindScrollScale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyPositions();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // With the menu open, a touch on the strip of content closes it.
                mTracking = mMenuShowing ? mDownX >= menuWidth()
                        : mTouchModeAbove == TOUCHMODE_MARGIN && mDownX <= mMarginWidth;
                return mTracking && mMenuShowing;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mMenuShowing) {
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    return dx > mTouchSlop && dx > dy;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                mTracking = false;
                if (mMenuShowing) {
                    showContent();
                } else if (ev.getX() - mDownX > mTouchSlop) {
                    showMenu();
                }
                return true;
            default:
                mTracking = false;
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mMenuShowing) {
            return;
        }
        int width = menuWidth();
        // The content casts its shadow on the menu. (The fade degree dims the menu only while
        // it slides; here it opens at once, so a shown menu is never dimmed.)
        if (mShadowDrawable != null && mShadowWidth > 0) {
            mShadowDrawable.setBounds(width - mShadowWidth, 0, width, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }
}
