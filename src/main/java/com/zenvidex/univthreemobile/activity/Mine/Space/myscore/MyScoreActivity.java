/*
 * Shows the user's scores in one of three views, chosen from a popup: a paged study-score list, a
 * paged competition-score list, or a monthly line chart of average and highest scores. All three
 * views query the same start and end dates, which come from the launching intent, from
 * ChooseTimeActivity, or default to today. updateTypeView hides every panel, shows the chosen one
 * and fires its request, and onTaskSuccess tells the replies apart by request code. The two lists
 * share one page counter, which each new query resets to 1.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.myscore;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProjectActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.adapter.CompletescoreAdapter;
import com.zenvidex.univthreemobile.adapter.LearnScoreAdapter;
import com.zenvidex.univthreemobile.adapter.SelectAdapter;
import com.zenvidex.univthreemobile.model.GoodVioceObj;
import com.zenvidex.univthreemobile.model.ScoreObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DateUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyScoreActivity extends BaseProjectActivity implements View.OnClickListener{

    private LinearLayout ll_report_type, ll_study_all, ll_time, ll_study, ll_race, ll_chart;
    private TextView tv_report_type, tv_study_type, tv_time;
    private PullToRefreshListView lv_study, lv_race;
    private LearnScoreAdapter laernadapter;
    private ArrayList<ScoreObj> learnlist;
    private CompletescoreAdapter completeadapter;
    private ArrayList<GoodVioceObj> completelist;
    private ArrayList<String> list_type, list_study;
    private PopupWindow type_window, study_window;
    /**
     * Index into list_type: 0 is the study list, 1 the competition list, 2 the chart;
     * updateTypeView switches on it.
     */
    private int report_type = 0;
    /**
     * Index into list_study; getStudyReport sends "A" for 0 and "B" for anything else.
     */
    private int studyType = 0;
    /**
     * Dates passed unchanged to every request and shown on two lines in tv_time.
     */
    private String start_time = "";
    private String end_time = "";
    /**
     * Shared by both lists; that works because only one list is visible at a time and every switch
     * through updateTypeView sets it back to 1.
     */
    private int page = 1;
    private LineChart mChart;
    private UserObj user;

    public MyScoreActivity() {
        super(R.layout.act_my_score);
    }

    @Override
    public void findIds() {
        initTitle("我的成绩");
        ll_report_type = (LinearLayout) findViewById(R.id.ll_report_type);
        ll_study_all = (LinearLayout) findViewById(R.id.ll_study_all);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_report_type = (TextView) findViewById(R.id.tv_report_type);
        tv_study_type = (TextView) findViewById(R.id.tv_study_all);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_study = (LinearLayout) findViewById(R.id.ll_study);
        ll_race = (LinearLayout) findViewById(R.id.ll_race);
        ll_chart = (LinearLayout) findViewById(R.id.ll_chart);
        lv_study = (PullToRefreshListView) findViewById(R.id.lv_study);
        lv_race = (PullToRefreshListView) findViewById(R.id.lv_race);
        mChart = (LineChart) findViewById(R.id.lcv_chart);


    }

    @Override
    public void initViews() {

        list_type = new ArrayList<>();
        list_type.add("学习场成绩单");
        list_type.add("竞赛场成绩单");
        list_type.add("成绩曲线");

        list_study = new ArrayList<>();
        list_study.add("全部成绩");
        list_study.add("最高成绩");

        ll_report_type.setOnClickListener(this);
        ll_study_all.setOnClickListener(this);
        ll_time.setOnClickListener(this);

        // An optional map under "data" can preset the range through its "start" and "end" keys.
        HashMap<String, String> data = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        if (data != null) {
            start_time = data.get("start");
            end_time = data.get("end");
        }
        // If either end of the range is missing, both become today, so the first query covers a
        // single day.
        if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time)) {
            start_time = DateUtil.dateToStr(new Date());
            end_time = DateUtil.dateToStr(new Date());
        }
        tv_time.setText(start_time + "\n" + end_time);

        learnlist = new ArrayList<>();
        laernadapter = new LearnScoreAdapter(this, learnlist);
        lv_study.setMode(PullToRefreshBase.Mode.BOTH);
        lv_study.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page = 1;
                getStudyReport();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Unlike a pull-down, this always moves forward; an empty or failed later page is
                // handled in onTaskSuccess and onTaskFail.
                page++;
                getStudyReport();
            }
        });
        lv_study.setAdapter(laernadapter);

        completelist = new ArrayList<>();
        completeadapter = new CompletescoreAdapter(this, completelist);
        lv_race.setMode(PullToRefreshBase.Mode.BOTH);
        lv_race.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page = 1;
                getRaceReport();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page++;
                getRaceReport();
            }
        });
        lv_race.setAdapter(completeadapter);

        setUpLineChart();

        user = getUserData();

        // The first load asks for the study list directly rather than going through
        // updateTypeView, so which panels show at first is set by the layout.
        getStudyReport();

        initReporttypeWindow();
        initStudyWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_report_type:
                if (type_window.isShowing()) {
                    type_window.dismiss();
                } else {
                    // Both popups open below the time field, and tapping the same header again
                    // closes the window.
                    type_window.showAsDropDown(ll_time, 0, 0);
                }
                break;
            case R.id.ll_time:
                // Request code 1 is matched in onActivityResult, which reads the "starttime" and
                // "endtime" extras.
                startActivityForResult(ChooseTimeActivity.class, null, 1);
                break;
            case R.id.ll_study_all:
                if (study_window.isShowing()) {
                    study_window.dismiss();
                } else {
                    study_window.showAsDropDown(ll_time, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if ("rq_learn_score".equals(code)) {
            ArrayList<ScoreObj> list = (ArrayList) result.getResult();
            // Page 1 replaces the rows and later pages append; an empty reply shows "none" on page
            // 1 and "no more" on later pages.
            if (page == 1) {
                learnlist.clear();
            }
            if (list != null && !list.isEmpty()) {
                learnlist.addAll(list);
            } else {
                if (page == 1) {
                    showToast(getResources().getString(R.string.err_none));
                } else {
                    showToast(getResources().getString(R.string.err_none_more));
                }
            }
            laernadapter.notifyDataSetChanged();
        } else if ("rq_competition".equals(code)) {
            ArrayList<GoodVioceObj> list = (ArrayList) result.getResult();
            if (page == 1) {
                completelist.clear();
            }
            if ((list != null) && !list.isEmpty()) {
                completelist.addAll(list);
            } else {
                if (page == 1) {
                    showToast(getResources().getString(R.string.err_none));
                } else {
                    showToast(getResources().getString(R.string.err_none_more));
                }
            }
            completeadapter.notifyDataSetChanged();
        } else if ("rq_get_gradecurve".equals(code)) {
            // The old curve is cleared before the check, so an empty reply leaves a blank chart
            // rather than stale data.
            mChart.clear();
            ArrayList<ScoreObj> list_score = (ArrayList<ScoreObj>) result.getResult();
            if (list_score == null || list_score.isEmpty()) {
                showToast("搜索时间段内没有查到信息");
            } else {
                ArrayList<String> xVals = new ArrayList<>();
                ArrayList<Entry> yVals1 = new ArrayList<>();
                ArrayList<Entry> yVals2 = new ArrayList<>();
                // Each record becomes one x label plus two points at the same index; three months
                // give labels 0 to 2, with averages in yVals1 and highest scores in yVals2.
                for (int i = 0; i < list_score.size(); i++) {
                    xVals.add(list_score.get(i).getMyYear() + "年" + list_score.get(i).getMyMonth() + "月");
                    yVals1.add(new Entry(StrParseUtil.parseFloat(list_score.get(i).getAvgScore()), i));
                    yVals2.add(new Entry(StrParseUtil.parseFloat(list_score.get(i).getMaxScore()), i));
                }
                setChartDataSet(xVals, yVals1, yVals2);
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A further page that failed is asked for again by the next pull-up.
        if (("rq_learn_score".equals(result.getRequest_code()) || "rq_competition".equals(result.getRequest_code())) && page > 1) {
            page--;
        }
    }

    @Override
    public void onTaskFinished(String resuestCode) {
        // Both lists are stopped whatever the request was, since only the request code, not the
        // list, is known here.
        lv_study.onRefreshComplete();
        lv_race.onRefreshComplete();
        super.onTaskFinished(resuestCode);
    }

    private void initReporttypeWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.item_lv_ts, null);
        ListView lv_option = (ListView) v.findViewById(R.id.lv_option);
        final SelectAdapter adapter = new SelectAdapter(this, list_type);
        lv_option.setAdapter(adapter);
        lv_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Tapping the option already selected leaves the window open and sends no request.
                if (pos != report_type) {
                    report_type = pos;
                    adapter.setSelect(report_type);
                    adapter.notifyDataSetChanged();
                    type_window.dismiss();
                    updateTypeView();
                }
            }
        });
        // The transparent background together with outside-touchable lets a touch outside the
        // list close the window.
        type_window = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        type_window.setOutsideTouchable(true);
        type_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void updateTypeView() {
        // a new query starts again from the first page
        page = 1;
        tv_report_type.setText(list_type.get(report_type));
        // All four panels are hidden first so exactly one view is left visible; the study filter
        // shows only for the study list.
        ll_study_all.setVisibility(View.GONE);
        ll_study.setVisibility(View.GONE);
        ll_race.setVisibility(View.GONE);
        ll_chart.setVisibility(View.GONE);
        switch (report_type) {
            case 0:
                ll_study_all.setVisibility(View.VISIBLE);
                ll_study.setVisibility(View.VISIBLE);
                getStudyReport();
                break;
            case 1:
                ll_race.setVisibility(View.VISIBLE);
                getRaceReport();
                break;
            case 2:
                ll_chart.setVisibility(View.VISIBLE);
                getReportChart();
                break;
            default:
                break;
        }
    }

    private void initStudyWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.item_lv_ts, null);
        ListView lv_option = (ListView) v.findViewById(R.id.lv_option);
        final SelectAdapter adapter = new SelectAdapter(this, list_study);
        lv_option.setAdapter(adapter);
        lv_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the filter restarts the study list at page 1 without touching the
                // report type.
                if (studyType != position) {
                    studyType = position;
                    adapter.setSelect(studyType);
                    adapter.notifyDataSetChanged();
                    study_window.dismiss();
                    tv_study_type.setText(list_study.get(studyType));
                    page = 1;
                    getStudyReport();
                }
            }
        });
        // The study popup uses the same full-screen, focusable, transparent setup as the report
        // type popup.
        study_window = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        study_window.setOutsideTouchable(true);
        study_window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                start_time = data.getStringExtra("starttime");
                end_time = data.getStringExtra("endtime");
                tv_time.setText(start_time + "\n" + end_time);
                // A new range reloads whichever view is currently selected, from its first page.
                updateTypeView();
            }
        }
    }

    public void getRaceReport() {
        InterfaceTask.getInstance().getCompetitionSroce(this, this, start_time, end_time, page);
    }

    public void getStudyReport() {
        if (studyType == 0) {
            // The filter and page go with the shared date range; the reply arrives under
            // "rq_learn_score".
            InterfaceTask.getInstance().getLearnScore(this, this, start_time, end_time, "A", page);
        } else {
            InterfaceTask.getInstance().getLearnScore(this, this, start_time, end_time, "B", page);
        }
    }

    public void getReportChart() {
        // Without user data no curve request is sent, so the chart keeps what it last showed.
        if (user != null) {
            InterfaceTask.getInstance().getLearnLines(MyScoreActivity.this, MyScoreActivity.this, user.getUserid(), start_time, end_time);
        }
    }

    private void setUpLineChart() {
        mChart.setDescription("");
        mChart.setNoDataText("");
        // The chart is display-only: touch, drag and zoom are all turned off.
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
        // The left axis may start above zero, so its range follows the scores instead of always
        // reaching down to 0.
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridColor(getResources().getColor(R.color.tc8c8c8));
        leftAxis.setGridLineWidth(1f);

        YAxis rightAxis = mChart.getAxisRight();
        // Both curves are plotted against the left axis only, so the right one is hidden along
        // with the legend.
        rightAxis.setEnabled(false);

        mChart.animateX(1000);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    private void setChartDataSet(ArrayList<String> xVals, ArrayList<Entry> yVals, ArrayList<Entry> yVals2) {
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(getResources().getColor(R.color.tff9019));
        set1.setCircleColor(getResources().getColor(R.color.white));
        set1.setCircleColorHole(getResources().getColor(R.color.tff9019));
        set1.setLineWidth(4f);
        set1.setCircleSize(5f);
        set1.setDrawCircles(true);

        LineDataSet set2 = new LineDataSet(yVals2, "");
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(getResources().getColor(R.color.t02daff));
        set2.setCircleColor(getResources().getColor(R.color.white));
        set2.setCircleColorHole(getResources().getColor(R.color.t02daff));
        set2.setLineWidth(4f);
        set2.setCircleSize(5f);
        set2.setDrawCircles(true);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        // The highest-score set is added before the average set, so the average line is drawn on
        // top where they overlap.
        dataSets.add(set2);
        dataSets.add(set1);

        LineData data = new LineData(xVals, dataSets);
        // Point values are hidden; only the lines, circles and axis labels appear.
        data.setDrawValues(false);
        mChart.setData(data);
    }
}
