// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout that holds the refreshable view (created in code) between a header and
 * a footer label. Dragging down while the view is scrolled to its start, or up while it is at its
 * end, past a threshold and letting go starts a refresh: the listener's onPullDownToRefresh or
 * onPullUpToRefresh is called with this view, and the label stays until onRefreshComplete().
 * Children declared inside it in a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String LABEL_PULL = "下拉刷新";
    private static final String LABEL_PUSH = "上拉加载更多";
    private static final String LABEL_RELEASE = "松开刷新";
    private static final String LABEL_REFRESHING = "正在加载...";

    private T mRefreshableView;
    private TextView mHeaderLabel;
    private TextView mFooterLabel;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;

    private final int mTouchSlop;
    private final int mThreshold;
    private float mInitialY;
    private float mLastDistance;
    private boolean mIsBeingDragged;
    /** true while a drag from the start (downwards) is followed, false for one from the end. */
    private boolean mPullingFromStart;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        // A layout may name the mode as in the library: ptrMode="disabled|pullFromStart|both" (attr in res/values).
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("ptrMode".equals(attrs.getAttributeName(i))) {
                int mode = attrs.getAttributeIntValue(i, 1);
                mMode = mode == 0 ? Mode.DISABLED : mode == 3 ? Mode.BOTH : Mode.PULL_FROM_START;
            }
        }

        mHeaderLabel = createLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view may read the layout's attributes; showing or hiding is the outer view's.
        mRefreshableView.setVisibility(View.VISIBLE);
        mFooterLabel = createLabel(context);
        super.addView(mHeaderLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(View.GONE);
        return label;
    }

    /** Creates the view that scrolls inside this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first content, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last content, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from a layout belong to the scrolling view, as in the library.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (!mRefreshing) {
                resetLabels();
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        resetLabels();
    }

    private void resetLabels() {
        mIsBeingDragged = false;
        mHeaderLabel.setVisibility(View.GONE);
        mFooterLabel.setVisibility(View.GONE);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    maybeStartDrag(event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    private void maybeStartDrag(float y) {
        float diff = y - mInitialY;
        if (diff > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            startDrag(true);
        } else if (diff < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            startDrag(false);
        }
    }

    private void startDrag(boolean fromStart) {
        mIsBeingDragged = true;
        mPullingFromStart = fromStart;
        mLastDistance = 0;
        TextView label = fromStart ? mHeaderLabel : mFooterLabel;
        label.setText(fromStart ? LABEL_PULL : LABEL_PUSH);
        label.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // The touch fell on no child, so the drag is watched here.
                    maybeStartDrag(event.getY());
                }
                if (mIsBeingDragged) {
                    float diff = event.getY() - mInitialY;
                    mLastDistance = mPullingFromStart ? diff : -diff;
                    TextView label = mPullingFromStart ? mHeaderLabel : mFooterLabel;
                    if (mLastDistance >= mThreshold) {
                        label.setText(LABEL_RELEASE);
                    } else {
                        label.setText(mPullingFromStart ? LABEL_PULL : LABEL_PUSH);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && mLastDistance >= mThreshold) {
                        startRefreshing(mPullingFromStart);
                    } else {
                        resetLabels();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startRefreshing(boolean fromStart) {
        mRefreshing = true;
        TextView label = fromStart ? mHeaderLabel : mFooterLabel;
        label.setText(LABEL_REFRESHING);
        label.setVisibility(View.VISIBLE);
        if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
