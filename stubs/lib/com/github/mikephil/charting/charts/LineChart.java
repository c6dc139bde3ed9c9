// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;
import java.util.Locale;

/**
 * A line chart drawn plainly in onDraw: the value axis at the left with five labelled grid lines,
 * the x labels at the bottom (or top), and each data set as a polyline with optional circles, in
 * list order. Touch, drag and zoom are not offered, so their setters only record the choice.
 */
public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 5;

    private LineData mData;
    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground = true;
    private boolean mDrawBorders;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();

    /** Share of the x range drawn, for animateX. */
    private float mPhaseX = 1f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Draws the lines growing from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Removes the data; the chart shows the no-data text. */
    public void clear() {
        mData = null;
        invalidate();
    }

    private float dp(float value) {
        return value * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(null);
        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mPaint.setColor(Color.rgb(247, 189, 51));
                mPaint.setTextSize(dp(12));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }

        // The value range over all sets.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (mAxisLeft.isStartAtZeroEnabled()) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        float range = max - min;
        if (range == 0f) {
            range = Math.abs(max) > 0 ? Math.abs(max) : 1f;
        }
        // 10% space above and below, as the library leaves.
        min -= (mAxisLeft.isStartAtZeroEnabled() && min == 0f) ? 0f : range * 0.1f;
        max += range * 0.1f;
        range = max - min;

        List<String> xVals = mData.getXVals();
        int xCount = Math.max(1, xVals.size());
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;

        float xTextSize = dp(mXAxis.getTextSize());
        float yTextSize = dp(mAxisLeft.getTextSize());
        mPaint.setTextSize(yTextSize);
        float yLabelWidth = mAxisLeft.isEnabled() ? mPaint.measureText(formatValue(max)) + dp(8) : dp(4);
        float left = getPaddingLeft() + yLabelWidth;
        // The right axis here only widens the right margin from 12 to 32 dp and draws no labels or
        // line, whereas MPAndroidChart draws a right value axis when it is enabled.
        float right = getWidth() - getPaddingRight() - dp(mAxisRight.isEnabled() ? 32 : 12);
        float top = getPaddingTop() + dp(10) + (mXAxis.isEnabled() && !xBottom ? xTextSize + dp(6) : 0);
        float bottom = getHeight() - getPaddingBottom() - dp(6)
                - (mXAxis.isEnabled() && xBottom ? xTextSize + dp(6) : 0)
                - (mLegend.isEnabled() ? dp(16) : 0);
        if (right <= left || bottom <= top) {
            return;
        }
        float xStep = xCount > 1 ? (right - left) / (xCount - 1) : 0f;

        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }

        // Value grid lines and labels.
        mPaint.setStrokeWidth(dp(mAxisLeft.getGridLineWidth()));
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = min + range * i / (Y_LABEL_COUNT - 1);
            float y = bottom - (bottom - top) * i / (Y_LABEL_COUNT - 1);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, mPaint);
            }
            if (mAxisLeft.isEnabled()) {
                mPaint.setColor(mAxisLeft.getTextColor());
                mPaint.setTextSize(yTextSize);
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(formatValue(value), left - dp(4), y + yTextSize / 3f, mPaint);
            }
        }

        // X grid lines and labels.
        mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
        mPaint.setTextSize(xTextSize);
        for (int i = 0; i < xVals.size(); i++) {
            float x = left + xStep * i;
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, top, x, bottom, mPaint);
            }
            if (mXAxis.isEnabled()) {
                Paint.Align align = Paint.Align.CENTER;
                if (mXAxis.isAvoidFirstLastClippingEnabled() && xVals.size() > 1) {
                    if (i == 0) {
                        align = Paint.Align.LEFT;
                    } else if (i == xVals.size() - 1) {
                        align = Paint.Align.RIGHT;
                    }
                }
                mPaint.setTextAlign(align);
                mPaint.setColor(mXAxis.getTextColor());
                float y = xBottom ? bottom + dp(4) + xTextSize : top - dp(6);
                canvas.drawText(xVals.get(i), x, y, mPaint);
            }
        }

        // Axis lines and borders.
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(1));
            float y = xBottom ? bottom : top;
            canvas.drawLine(left, y, right, y, mPaint);
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            mPaint.setStrokeWidth(dp(1));
            canvas.drawLine(left, top, left, bottom, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }

        // The lines, up to the animated share of the x range.
        float maxIndex = (xCount - 1) * mPhaseX;
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            mPath.reset();
            boolean first = true;
            for (Entry e : entries) {
                if (e.getXIndex() > maxIndex) {
                    break;
                }
                float x = left + xStep * e.getXIndex();
                float y = bottom - (e.getVal() - min) / range * (bottom - top);
                if (first) {
                    mPath.moveTo(x, y);
                    first = false;
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor());
            canvas.drawPath(mPath, mPaint);
            mPaint.setStyle(Paint.Style.FILL);

            for (Entry e : entries) {
                if (e.getXIndex() > maxIndex) {
                    break;
                }
                float x = left + xStep * e.getXIndex();
                float y = bottom - (e.getVal() - min) / range * (bottom - top);
                if (set.isDrawCirclesEnabled()) {
                    float radius = dp(set.getCircleSize());
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, mPaint);
                    mPaint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, radius / 2f, mPaint);
                }
                if (mData.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getColor());
                    mPaint.setTextSize(yTextSize);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(e.getVal()), x, y - dp(set.getCircleSize()) - dp(3), mPaint);
                }
            }
        }

        // Legend: a colour mark and the label of each set that has one.
        if (mLegend.isEnabled()) {
            float x = left;
            float y = getHeight() - getPaddingBottom() - dp(4);
            mPaint.setTextSize(dp(mLegend.getTextSize()));
            mPaint.setTextAlign(Paint.Align.LEFT);
            for (LineDataSet set : mData.getDataSets()) {
                if (TextUtils.isEmpty(set.getLabel())) {
                    continue;
                }
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, y - dp(8), x + dp(8), y, mPaint);
                x += dp(12);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(set.getLabel(), x, y, mPaint);
                x += mPaint.measureText(set.getLabel()) + dp(12);
            }
        }

        if (!TextUtils.isEmpty(mDescription)) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(9));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(10),
                    getHeight() - getPaddingBottom() - dp(10), mPaint);
        }
    }

    private static String formatValue(float value) {
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format(Locale.US, "%.1f", value);
    }
}
