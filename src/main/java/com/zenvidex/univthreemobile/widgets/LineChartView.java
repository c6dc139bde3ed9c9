/*
 * Draws a line chart on top of an ImageView's own content: two score series, one for maximum and
 * one for average, plotted per month on a grid scaled from 0 to 100. Callers pass the three lists
 * to setLineData, which copies them, takes the point count from the month list and asks for a
 * redraw. refreshUI only asks for a redraw with the data already stored. onDraw reads the stored
 * lists, the margins and the paints built once in init, and turns each score into a height with
 * get_Y. The score lists are read at every index of the month list, so each must be at least as
 * long as it.
 */
package com.zenvidex.univthreemobile.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;

public class LineChartView extends ImageView {

    private Context mContext;
    /**
     * Copies of the caller's lists, refilled by setLineData; each entry is a numeric string that
     * get_Y parses.
     */
    private ArrayList<String> averrage_score_list;
    private ArrayList<String> max_score_list;
    private ArrayList<String> month_list;
    private Paint p_X, p_Y, p_Y_dotted, p_max, p_averrage, p_text_black, p_text_max, p_text_averrage, p_wight_circle;
    /**
     * Sizes read from dimension resources in init. magin_buttom reserves room under the x axis for
     * the month labels, and magin_top is the height of the 100 grid line.
     */
    private float magin_left, magin_buttom, magin_top, magin_right, half_text, half_small_text,big_circle_radius,small_circle_radius;
    /**
     * Set by setLineData and refreshUI, so the chart is drawn on every draw pass after one of
     * those calls.
     */
    private boolean isRefresh = false;
    /**
     * Point count, taken from month_list alone; onDraw uses it to index all three lists.
     */
    private int size = 0;
    private static final boolean isShowData = false;

    public LineChartView(Context context) {
        this(context, null);
    }

    /**
     * Calls init here so the lists and paints exist before setLineData or the first onDraw.
     */
    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        averrage_score_list = new ArrayList<String>();
        max_score_list = new ArrayList<String>();
        month_list = new ArrayList<String>();
        magin_left = mContext.getResources().getDimension(R.dimen.dim0);
        magin_buttom = mContext.getResources().getDimension(R.dimen.dim300);
        magin_top = mContext.getResources().getDimension(R.dimen.dim330);
        magin_right = mContext.getResources().getDimension(R.dimen.dim0);
        half_text = mContext.getResources().getDimension(R.dimen.dim37);
        half_small_text = mContext.getResources().getDimension(R.dimen.txt50);
        big_circle_radius= mContext.getResources().getDimension(R.dimen.dim7);
        small_circle_radius= mContext.getResources().getDimension(R.dimen.dim5);
        p_max = new Paint();
        p_max.setColor(Color.parseColor("#39C7F0"));
        p_max.setAntiAlias(true);
        p_max.setStyle(Paint.Style.FILL);
        p_max.setStrokeWidth(4f);
        p_averrage = new Paint();
        p_averrage.setColor(Color.parseColor("#FF9421"));
        p_averrage.setAntiAlias(true);
        p_averrage.setStyle(Paint.Style.FILL);
        p_averrage.setStrokeWidth(4f);

        // 实线
        p_X = new Paint();
        p_X.setColor(Color.parseColor("#6c6c6c"));
        p_X.setAntiAlias(true);
        p_X.setStyle(Paint.Style.FILL);
        p_X.setStrokeWidth(2f);

        p_Y = new Paint();
        p_Y.setColor(Color.parseColor("#cccccc"));
        p_Y.setAntiAlias(true);
        p_Y.setStyle(Paint.Style.FILL);
        p_Y.setStrokeWidth(2f);

        // 虚线
        p_Y_dotted = new Paint(Paint.ANTI_ALIAS_FLAG);
        p_Y_dotted.setColor(Color.parseColor("#22C9F8"));
        p_Y_dotted.setAntiAlias(true);
        p_Y_dotted.setStyle(Paint.Style.STROKE);
        p_Y_dotted.setStrokeWidth(2f);
        // Dashes of 27 px with 4 px gaps and a phase of 1; used for the vertical line through each
        // data point.
        PathEffect effects = new DashPathEffect(new float[]{27, 4}, 1);
        p_Y_dotted.setPathEffect(effects);

        // 描文字
        p_text_black = new Paint();
        p_text_black.setColor(Color.BLACK);
        p_text_black.setAntiAlias(true);
        p_text_black.setStyle(Paint.Style.FILL);
        p_text_black.setTextSize(mContext.getResources().getDimension(R.dimen.dim18));
        p_text_max = new Paint();
        p_text_max.setColor(Color.parseColor("#02daff"));
        p_text_max.setAntiAlias(true);
        p_text_max.setStyle(Paint.Style.FILL);
        p_text_max.setTextSize(mContext.getResources().getDimension(R.dimen.dim27));
        p_text_averrage = new Paint();
        p_text_averrage.setColor(Color.parseColor("#ff9019"));
        p_text_averrage.setAntiAlias(true);
        p_text_averrage.setStyle(Paint.Style.FILL);
        p_text_averrage.setTextSize(mContext.getResources().getDimension(R.dimen.dim12));

        // Drawn as a larger white disc under each coloured dot, so every point gets a white ring
        // over the line beneath it.
        p_wight_circle=new Paint();
        p_wight_circle.setColor(Color.WHITE);
        p_wight_circle.setAntiAlias(true);
        p_wight_circle.setStyle(Paint.Style.FILL);
    }


    /**
     * The contents are copied, so later changes to the caller's lists don't show until this is
     * called again.
     */
    public void setLineData(ArrayList<String> averrage_score_list, ArrayList<String> max_score_list, ArrayList<String> month_list) {
        this.averrage_score_list.clear();
        this.max_score_list.clear();
        this.month_list.clear();
        this.averrage_score_list.addAll(averrage_score_list);
        this.max_score_list.addAll(max_score_list);
        this.month_list.addAll(month_list);
        this.size = this.month_list.size();
        isRefresh = true;
        invalidate();
    }

    /**
     * Redraws with the data already held; before any setLineData call, size is 0, so only the grid
     * and axes appear.
     */
    public void refreshUI() {
        isRefresh = true;
        invalidate();
    }

    /**
     * Draw order: y axis and grid, then month labels and dashed lines, then the x axis, the series
     * lines, and last the dots.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before any data the chart is skipped and only the ImageView's own content is drawn.
        if (isRefresh) {
            // Subtracting magin_right makes width the right edge of the plot area, where the last
            // point sits.
            int width = getWidth() - (int) magin_right;
            int height = getHeight();
            float X_lengh = width - magin_left;
            float Y_lengh = height - magin_buttom;
            // Y_lengh is the 0 line and Y_100 is the pixel span from it up to the 100 line at
            // magin_top; for example, height 800 with both margins at 100 gives Y_lengh 700 and
            // Y_100 600.
            float Y_100 = Y_lengh - magin_top;
            // 画Y轴
            canvas.drawLine(magin_left, 0f, magin_left, Y_lengh, p_Y);
            float item_height = Y_100 / 4;
            // Five labels (100, 75, 50, 25, 0) but only four grid lines, because the fifth step
            // lands on Y_lengh, where the x axis is drawn instead.
            for (int i = 0; i < 5; i++) {
                if (i < 4) {
                    canvas.drawLine(magin_left, magin_top + item_height * i, width, magin_top + item_height * i, p_Y);
                }
                canvas.drawText((100 - i * 25) + "", 0, magin_top + item_height * i + half_text, p_text_black);
            }
            // A single point can't be spread across the width, so it is drawn on the y axis at
            // magin_left with no connecting lines.
            if (size == 1) {

                // Longer labels are shifted further left, in multiples of half_text, so the text
                // ends near the point.
                if (month_list.get(0).length() > 3) {
                    canvas.drawText(month_list.get(0), magin_left - half_text * 4, height - half_text, p_text_black);
                } else if (month_list.get(0).length() > 2) {
                    canvas.drawText(month_list.get(0), magin_left - half_text * 3, height - half_text, p_text_black);
                } else {
                    canvas.drawText(month_list.get(0), magin_left - half_text * 2, height - half_text, p_text_black);
                }
                canvas.drawLine(magin_left, Y_lengh, width, Y_lengh, p_X);
                // Each point is a white disc at big_circle_radius with a smaller coloured disc
                // drawn over it; reversing the order would hide the colour.
                canvas.drawCircle(magin_left, Y_lengh - get_Y(max_score_list.get(0), Y_100), big_circle_radius, p_wight_circle);
                canvas.drawCircle(magin_left, Y_lengh - get_Y(max_score_list.get(0), Y_100), small_circle_radius, p_max);
                canvas.drawCircle(magin_left, Y_lengh - get_Y(averrage_score_list.get(0), Y_100), big_circle_radius, p_wight_circle);
                canvas.drawCircle(magin_left, Y_lengh - get_Y(averrage_score_list.get(0), Y_100), small_circle_radius, p_averrage);
            } else {
                // Points are spaced evenly from magin_left to width; for example, X_lengh 1000
                // with 5 months gives 250, so the points sit at 0, 250, 500, 750 and 1000 past
                // magin_left. With size 0 the value is negative, but then no loop runs, leaving
                // only the grid and axes.
                float item_width = X_lengh / (size - 1);
                // 画x轴
                for (int i = 0; i < size; i++) {
                    if (i < size - 1) {
                        canvas.drawLine(magin_left + item_width * i, 0f, magin_left + item_width * i, Y_lengh, p_Y_dotted);
                        if (month_list.get(i).length() > 3) {
                            canvas.drawText(month_list.get(i), magin_left + item_width * i - half_text * 5, height - (int) (0.4 * half_text), p_text_black);
                        } else if (month_list.get(i).length() > 2) {
                            canvas.drawText(month_list.get(i), magin_left + item_width * i - half_text * 3, height - (int) (0.4 * half_text), p_text_black);
                        } else {
                            canvas.drawText(month_list.get(i), magin_left + item_width * i - half_text * 2, height - (int) (0.4 * half_text), p_text_black);
                        }

                    } else {
                        // The last point is placed at width, which in exact arithmetic equals
                        // magin_left + item_width*(size-1), so its dashed line sits on the plot's
                        // right edge.
                        canvas.drawLine(width, 0f, width, Y_lengh, p_Y_dotted);
                        if (month_list.get(i).length() > 2) {
                            canvas.drawText(month_list.get(i), width - half_text * 5, height - (int) (0.4 * half_text), p_text_black);
                        } else {
                            canvas.drawText(month_list.get(i), width - half_text * 2, height - (int) (0.4 * half_text), p_text_black);
                        }
                    }

                }
                canvas.drawLine(magin_left, Y_lengh, width, Y_lengh, p_X);
                // Draws size-1 segments, each joining point i to point i+1 for both series; the
                // last segment ends at width to match where the last point is placed.
                for (int i = 0; i < size - 1; i++) {
                    if (i < size - 2) {
                        canvas.drawLine(magin_left + item_width * i, Y_lengh - get_Y(max_score_list.get(i), Y_100), magin_left + item_width * (i + 1), Y_lengh - get_Y(max_score_list.get(i + 1), Y_100), p_max);
                    } else {
                        canvas.drawLine(magin_left + item_width * i, Y_lengh - get_Y(max_score_list.get(i), Y_100), width, Y_lengh - get_Y(max_score_list.get(i + 1), Y_100), p_max);
                    }
                    if (i < size - 2) {
                        canvas.drawLine(magin_left + item_width * i, Y_lengh - get_Y(averrage_score_list.get(i), Y_100), magin_left + item_width * (i + 1), Y_lengh - get_Y(averrage_score_list.get(i + 1), Y_100), p_averrage);
                    } else {
                        canvas.drawLine(magin_left + item_width * i, Y_lengh - get_Y(averrage_score_list.get(i), Y_100), width, Y_lengh - get_Y(averrage_score_list.get(i + 1), Y_100), p_averrage);
                    }
                }

                // The dots are drawn after all the lines so that they cover the line joints.
                for (int i = 0; i < size; i++) {
                    if (i < size - 1) {
                        canvas.drawCircle(magin_left + item_width * i, Y_lengh - get_Y(max_score_list.get(i), Y_100), big_circle_radius, p_wight_circle);
                        canvas.drawCircle(magin_left + item_width * i, Y_lengh - get_Y(max_score_list.get(i), Y_100), small_circle_radius, p_max);
                        canvas.drawCircle(magin_left + item_width * i, Y_lengh - get_Y(averrage_score_list.get(i), Y_100), big_circle_radius, p_wight_circle);
                        canvas.drawCircle(magin_left + item_width * i, Y_lengh - get_Y(averrage_score_list.get(i), Y_100), small_circle_radius, p_averrage);
                    } else {
                        canvas.drawCircle(width, Y_lengh - get_Y(max_score_list.get(i), Y_100), big_circle_radius, p_wight_circle);
                        canvas.drawCircle(width, Y_lengh - get_Y(max_score_list.get(i), Y_100), small_circle_radius, p_max);
                        canvas.drawCircle(width, Y_lengh - get_Y(averrage_score_list.get(i), Y_100), big_circle_radius, p_wight_circle);
                        canvas.drawCircle(width, Y_lengh - get_Y(averrage_score_list.get(i), Y_100), small_circle_radius, p_averrage);
                    }
                }
            }
        }
    }

    /**
     * Maps a score to pixels above the x axis, scaled to 100. A score of 100 gives y_100, landing on
     * the top grid line at magin_top, and 50 lands halfway.
     */
    private float get_Y(String value, float y_100) {

        // Divides by 100 and multiplies by the span; with y_100 at 600, the string "75" gives 450
        // px above the x axis.
        return StrParseUtil.parseFloat(value) / 100f * y_100;
    }
}
