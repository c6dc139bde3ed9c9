/*
 * Draws a student's average and maximum scores as two lines over a time range. initViews first
 * configures the chart, then reads the uid, start time, end time and name from the "data" map
 * extra. It requests the curve data only when the first three are non-empty. The reply arrives in
 * onTaskSuccess, which turns each ScoreObj into a year-month label and two entries sharing one x
 * index. setChartDataSet then wraps these entries into styled data sets on the left axis, and an
 * empty or missing list leaves the chart blank and shows a toast.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment;

import android.text.TextUtils;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.model.ScoreObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StrParseUtil;
import com.wocai.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LineResultActivity extends BaseProtocolActivity {

    private LineChart mChart;

    public LineResultActivity() {
        super(R.layout.activity_line_result);
    }

    @Override
    public void findIds() {
        // The title starts blank and is replaced in initViews with the name taken from the extras.
        initTitle("");
        mChart = (LineChart) findViewById(R.id.lcv_chart);
    }

    @Override
    public void initViews() {
        // Chart setup runs before the request is sent, so the styling is in place when data
        // arrives.
        setUpLineChart();

        HashMap<String, String> data = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        if (data != null) {
            String uid = data.get("uid");
            String timestart = data.get("starttime");
            String timeend = data.get("endtime");
            title.setTitle(StringUtil.nullToEmpty(data.get("name")));

            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(timestart) && !TextUtils.isEmpty(timeend)) {
                InterfaceTask.getInstance().getLearnLines(LineResultActivity.this, this, uid, timestart, timeend);
            }
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        // Other request codes are ignored, so this screen reacts only to the grade-curve reply.
        if ("rq_get_gradecurve".equals(code)){
            ArrayList<ScoreObj> list_score = (ArrayList<ScoreObj>) result.getResult();
            if (list_score != null && !list_score.isEmpty()){
                // Clearing first drops any earlier data before the new sets are built.
                mChart.clear();

                ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                ArrayList<Entry> yVals2 = new ArrayList<Entry>();

                // Each score row uses its list position as the x index, so the labels and both
                // lines line up by position. For a two-row list, xVals has two labels and each
                // line has points at indices 0 and 1.
                for (int i = 0; i < list_score.size(); i++) {
                    xVals.add(list_score.get(i).getMyYear() + "年" + list_score.get(i).getMyMonth() + "月");
                    yVals1.add(new Entry(StrParseUtil.parseFloat(list_score.get(i).getAvgScore()), i));
                    yVals2.add(new Entry(StrParseUtil.parseFloat(list_score.get(i).getMaxScore()), i));
                }

                setChartDataSet(xVals, yVals1, yVals2);
            } else {
                showToast("搜索时间段内没有查到信息");
            }

        }
    }

    private void setUpLineChart() {
        mChart.setDescription("");
        mChart.setNoDataText("");
        // All touch, drag and zoom are turned off, so the chart is display only.
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBorders(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(getResources().getColor(R.color.t333333));
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setGridColor(getResources().getColor(R.color.tc8c8c8));
        xAxis.setGridLineWidth(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextSize(10f);
        leftAxis.setTextColor(getResources().getColor(R.color.t333333));
        leftAxis.setDrawGridLines(true);
        // The left axis is not forced to start at zero, so its range follows the data.
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridColor(getResources().getColor(R.color.tc8c8c8));
        leftAxis.setGridLineWidth(1f);

        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is shown, and both data sets are bound to it.
        rightAxis.setEnabled(false);

        // Animates the lines along the x axis over 1000 ms.
        mChart.animateX(1000);

        Legend l = mChart.getLegend();
        // With the legend off and the set labels empty, the two lines are told apart only by
        // color.
        l.setEnabled(false);
    }

    private void setChartDataSet(ArrayList<String> xVals, ArrayList<Entry> yVals,ArrayList<Entry> yVals2) {

        LineDataSet set = new LineDataSet(yVals, "");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.tff9019));
        set.setCircleColor(getResources().getColor(R.color.white));
        set.setCircleColorHole(getResources().getColor(R.color.tff9019));
        set.setLineWidth(4f);
        set.setCircleSize(5f);
        set.setDrawCircles(true);

        LineDataSet set2 = new LineDataSet(yVals2, "");
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(getResources().getColor(R.color.t02daff));
        set2.setCircleColor(getResources().getColor(R.color.white));
        set2.setCircleColorHole(getResources().getColor(R.color.t02daff));
        set2.setLineWidth(4f);
        set2.setCircleSize(5f);
        set2.setDrawCircles(true);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        // The max-score set goes first in the list, before the average set.
        dataSets.add(set2); // add the datasets
        dataSets.add(set); // add the datasets

        LineData data = new LineData(xVals, dataSets);
        data.setDrawValues(false);
        mChart.setData(data);
    }

}
