/*
 * Runs a class-management screen as four tabs: a paged member list, a line chart of average and
 * top scores per month, a paged ranking list, and a form for editing the class name and
 * introduction. Each tab click calls pickupcolor and picklayout with the same number, 1 to 4, to
 * highlight the label and show the matching panel. Requests go through InterfaceTask with the
 * class id from the hosting TeacherCenActivity. Replies are handled in onTaskSuccess and
 * onTaskFail, which tell requests apart by request code, and onTaskFinished then ends both
 * pull-to-refresh spinners. The member and ranking lists keep their own page counters: page 1
 * replaces a list and later pages append to it.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseFragment;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.TeacherCenActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.adapter.ClassBAdapter;
import com.zenvidex.univthreemobile.adapter.TeamMemeberAdapter;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.zenvidex.univthreemobile.model.ScoreObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.utils.DeviceUtil;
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

public class TeamManagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab buttons in the order member list, score chart, ranking, settings; tv_one to tv_four are
     * their labels and iv_one to iv_four their selection markers.
     */
    public LinearLayout ll_num_one,ll_num_two,ll_num_three,ll_num_four;
    private TextView tv_one,tv_two,tv_three,tv_four;
    /**
     * Panels shown by picklayout in the same 1 to 4 order as the tabs; onClick also reads a
     * panel's visibility to tell whether its tab is already open.
     */
    private LinearLayout ll_memeber,ll_score_line,ll_xueba,ll_setting;
    private LineChart mChart;
    private EditText et_set_name,et_set_content;

    private PullToRefreshListView pull_member,pull_xueba;

    /**
     * Rows of the ranking panel, shared with xbadapter; it is created in initViews, so
     * setHasChanged and onTaskSuccess need initViews to have run first.
     */
    private ArrayList<MyClassVoiceRankObj> rank_list;
    /**
     * Rows of the member panel, shared with adapter and indexed by the item click handler; it is
     * also created in initViews.
     */
    private ArrayList<ClassmateObj> list;
    private TeamMemeberAdapter adapter;
    private ClassBAdapter xbadapter;
    /**
     * Last requested member page, 1-based: pull-down sets it to 1, pull-up adds 1, and onTaskFail
     * steps it back after a failed later page.
     */
    private int memberPage = 1;
    private ImageView iv_one,iv_two,iv_three,iv_four;

    /**
     * Same paging rule as memberPage, applied to the ranking list.
     */
    private int xuebaPage = 1;
    /**
     * Time range for the score curve, empty until onActivityResult stores the range returned by
     * ChooseTimeActivity; getclassline sends both values as they stand.
     */
    private String stydy_starttime="",stydy_endtime="";

    private LinearLayout ll_choose_time;
    private TextView tv_publish_time,tv_publish;

    public TeamManagerFragment() {
        super(R.layout.frag_team_manager);
    }

    /**
     * 班级更换后初始化数据
     */
    public void setHasChanged(){
        // Both lists are emptied and both pages reset, so the replies for the new class replace
        // the old rows rather than extend them.
        list.clear();
        memberPage = 1;
        rank_list.clear();
        xuebaPage = 1;
        getmemeberlist();
        getXueba();
        // The settings fields are reloaded from the activity, which drops any unsaved edits made
        // for the previous class.
        et_set_content.setText(((TeacherCenActivity)mActivity).getClassContent());
        et_set_name.setText(((TeacherCenActivity)mActivity).getClassName());
        // The curve is requested again with the earlier time range, which is kept across the class
        // change, and the chart drawn for the old class is cleared.
        getclassline();
        mChart.clear();
    }

    @Override
    public void findIds(View v) {
        ll_num_one = (LinearLayout)v.findViewById(R.id.ll_num_one);
        ll_num_two = (LinearLayout)v.findViewById(R.id.ll_num_two);
        ll_num_three = (LinearLayout)v.findViewById(R.id.ll_num_three);
        ll_num_four = (LinearLayout)v.findViewById(R.id.ll_num_four);
        tv_one = (TextView)v.findViewById(R.id.tv_one);
        tv_two = (TextView)v.findViewById(R.id.tv_two);
        tv_three = (TextView)v.findViewById(R.id.tv_three);
        tv_four = (TextView)v.findViewById(R.id.tv_four);
        iv_one = (ImageView)v.findViewById(R.id.iv_one);
        iv_two = (ImageView)v.findViewById(R.id.iv_two);
        iv_three = (ImageView)v.findViewById(R.id.iv_three);
        iv_four = (ImageView)v.findViewById(R.id.iv_four);
        ll_memeber = (LinearLayout)v.findViewById(R.id.ll_memeber);
        ll_score_line = (LinearLayout)v.findViewById(R.id.ll_score_line);
        ll_xueba = (LinearLayout)v.findViewById(R.id.ll_xueba);
        ll_setting = (LinearLayout)v.findViewById(R.id.ll_setting);
        mChart = (LineChart) v.findViewById(R.id.lcv_chart);
        pull_member = (PullToRefreshListView)v.findViewById(R.id.pull_member);
        pull_xueba = (PullToRefreshListView)v.findViewById(R.id.pull_xueba);
        tv_publish = (TextView)v.findViewById(R.id.tv_publish);
        et_set_name = (EditText)v.findViewById(R.id.et_set_name);
        ll_choose_time = (LinearLayout)v.findViewById(R.id.ll_choose_time);
        tv_publish_time = (TextView)v.findViewById(R.id.tv_publish_time);
        et_set_content = (EditText)v.findViewById(R.id.et_set_content);
    }

    @Override
    public void initViews() {
        ll_num_one.setOnClickListener(this);
        ll_num_two.setOnClickListener(this);
        ll_num_three.setOnClickListener(this);
        ll_num_four.setOnClickListener(this);
        ll_choose_time.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        pull_member.setMode(PullToRefreshBase.Mode.BOTH);
        list = new ArrayList<>();
        adapter = new TeamMemeberAdapter(mActivity,list);
        pull_member.setAdapter(adapter);
        pull_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the refresh header row that the pull-to-refresh list adds
                // above the items, so position 1 is list element 0.
                startActivity(HomeworkSearchActivity.class,list.get(position - 1));
            }
        });
        pull_member.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                memberPage = 1;
                getmemeberlist();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                memberPage++;
                getmemeberlist();
            }
        });
        rank_list = new ArrayList<>();
        xbadapter = new ClassBAdapter(mActivity, rank_list);
        pull_xueba.setMode(PullToRefreshBase.Mode.BOTH);
        pull_xueba.setAdapter(xbadapter);
        pull_xueba.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                xuebaPage = 1;
                getXueba();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                xuebaPage++;
                getXueba();
            }
        });

        // Start state: tab 1 is open and its first page is requested; the ranking loads on the
        // first visit to tab 3, and the chart loads only after a time range is picked or the class
        // changes.
        setUpLineChart();
        pickupcolor(1);
        picklayout(1);
        memberPage = 1;
        getmemeberlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_num_one:
                DeviceUtil.hideKeyboard(mActivity, et_set_name);
                // Clicking the tab that is already open does nothing; switching to this tab
                // refetches page 1 only when the list is empty, so pages loaded earlier are kept.
                if (ll_memeber.getVisibility() != View.VISIBLE){
                    pickupcolor(1);
                    picklayout(1);
                    if (list == null || list.size() == 0) {
                        memberPage = 1;
                        getmemeberlist();
                    }
                }
                break;
            case R.id.ll_num_two:
                DeviceUtil.hideKeyboard(mActivity, et_set_name);
                // The chart tab fetches nothing on its own; its data comes from the time picker or
                // from setHasChanged.
                if (ll_score_line.getVisibility() != View.VISIBLE){
                    pickupcolor(2);
                    picklayout(2);
                }
                break;
            case R.id.ll_num_three:
                DeviceUtil.hideKeyboard(mActivity, et_set_name);
                if (ll_xueba.getVisibility() != View.VISIBLE){
                    pickupcolor(3);
                    picklayout(3);
                    if (rank_list == null || rank_list.size() == 0){
                        xuebaPage = 1;
                        getXueba();
                    }
                }
                break;
            case R.id.ll_num_four:
                // Unlike tabs 1 to 3, this runs even when settings is already open, so every click
                // resets both fields to the activity's stored name and introduction.
                pickupcolor(4);
                picklayout(4);
                et_set_name.setText(((TeacherCenActivity)mActivity).getClassName());
                et_set_content.setText(((TeacherCenActivity)mActivity).getClassContent());
                break;
            case R.id.ll_choose_time:
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(ChooseTimeActivity.class, null, 1);
                break;
            case R.id.tv_publish://保存修改
                // Both fields must hold more than whitespace; the check trims, but modifyteam
                // sends the text as typed.
                if (TextUtils.isEmpty(et_set_name.getText().toString().trim())) {
                    mActivity.showToast("请输入班级名称");
                    return;
                }
                if (TextUtils.isEmpty(et_set_content.getText().toString().trim())) {
                    mActivity.showToast("请输入班级简介");
                    return;
                }
                DeviceUtil.hideKeyboard(mActivity, et_set_name);
                modifyteam();
                break;
        }

    }

    @Override
    public void onTaskFinished(String resuestCode) {
        super.onTaskFinished(resuestCode);
        // Both spinners are completed whichever request finished, so a curve or save reply also
        // ends a refresh in progress.
        pull_xueba.onRefreshComplete();
        pull_member.onRefreshComplete();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data changes the range; a cancel keeps the old range and
        // chart. The label joins the two times with a full-width tilde, and the curve is then
        // fetched for the new range.
        if (requestCode == 1 && resultCode == mActivity.RESULT_OK && data != null) { // choose time range
            stydy_starttime = data.getStringExtra("starttime");
            stydy_endtime = data.getStringExtra("endtime");
            tv_publish_time.setText(stydy_starttime + "～" + stydy_endtime);
            getclassline();
        }
    }

    public void modifyteam(){
        // Sends the current field text with the class id; on success, onTaskSuccess passes the
        // text in the fields back to the activity through updateClass.
        InterfaceTask.getInstance().modifyteam(this, mActivity,((TeacherCenActivity)mActivity).getClassId(),et_set_name.getText().toString(),et_set_content.getText().toString());
    }

    public void getmemeberlist(){
        // Reads memberPage at call time, so callers set the counter before calling; the reply
        // handler reads it again to choose between replacing and appending.
        InterfaceTask.getInstance().classmembers(this, mActivity,((TeacherCenActivity)mActivity).getClassId(),memberPage);
    }

    public void getclassline(){
        InterfaceTask.getInstance().classgradecurve(this, mActivity,((TeacherCenActivity)mActivity).getClassId(),stydy_starttime,stydy_endtime);
    }

    public void getXueba(){
        // The page number is sent as a string; the fixed "A" and true arguments are passed as they
        // stand.
        InterfaceTask.getInstance().getClassRank(this,mActivity,""+xuebaPage,"A",true,((TeacherCenActivity)mActivity).getClassId());
    }

    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
        // A failed curve request leaves an empty chart instead of a curve for an older range or
        // class.
        if ("rq_get_classgradecurve".equals(result.getRequest_code())){
            mChart.clear();
        }
        // A failed next page is asked for again by the next pull-up.
        if ("rq_get_classmembers".equals(result.getRequest_code()) && memberPage > 1){
            memberPage--;
        }
        if ("rq_class_rank".equals(result.getRequest_code()) && xuebaPage > 1){
            xuebaPage--;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        String code = result.getRequest_code();
        if ("rq_get_classmembers".equals(code)){
            ArrayList<ClassmateObj> results = (ArrayList<ClassmateObj>)result.getResult();
            // Page 1 replaces the rows and later pages append. An empty reply keeps the rows
            // already shown and only shows a toast, with one message for an empty first page and
            // another for an exhausted later page.
            if (memberPage == 1){
                list.clear();
            }
            if (results != null && !results.isEmpty()){
                list.addAll(results);
            }else{
                if (memberPage == 1){
                    mActivity.showToast(getResources().getString(R.string.err_none));
                }else{
                    mActivity.showToast(getResources().getString(R.string.err_none_more));
                }
            }
            adapter.notifyDataSetChanged();
        }else if ("rq_get_classgradecurve".equals(code)){
            // The old curve is cleared before the new data is read, so an empty reply leaves a
            // blank chart and a toast.
            mChart.clear();
            ArrayList<ScoreObj>list_score = (ArrayList<ScoreObj>)result.getResult();
            if (list_score != null && !list_score.isEmpty()){
                ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<Entry>yVals1 = new ArrayList<Entry>();
                ArrayList<Entry>yVals2 = new ArrayList<Entry>();
                // Each record becomes one x label and one point on each line at the same index i.
                // For example, a second record with average "82.5" and maximum "98" gives
                // Entry(82.5, 1) and Entry(98, 1) under the label at index 1, which is built from
                // its year and month.
                for (int i=0;i<list_score.size();i++){
                    xVals.add(list_score.get(i).getMyYear() + "年" + list_score.get(i).getMyMonth() + "月");
                    yVals1.add(new Entry(StrParseUtil.parseFloat(list_score.get(i).getAvgScore()),i));
                    yVals2.add(new Entry(StrParseUtil.parseFloat(list_score.get(i).getMaxScore()),i));
                }
                setChartDataSet(xVals,yVals1,yVals2);
            }else{
                mActivity.showToast("搜索时间段内没有查到信息");
            }
        }else if ("rq_class_rank".equals(code)){
            ArrayList<MyClassVoiceRankObj>rank = (ArrayList<MyClassVoiceRankObj>)result.getResult();
            // Same replace-or-append and toast rule as the member reply, driven by xuebaPage.
            if (xuebaPage == 1){
                rank_list.clear();
            }
            if (rank != null && !rank.isEmpty()){
                rank_list.addAll(rank);
            }else{
                if (xuebaPage == 1){
                    mActivity.showToast(getResources().getString(R.string.err_none));
                }else{
                    mActivity.showToast(getResources().getString(R.string.err_none_more));
                }
            }
            xbadapter.notifyDataSetChanged();
        }else if ("rq_modify_team".equals(code)){
            // The activity receives the text now in the fields, which is what the next click on
            // tab 4 reloads.
            mActivity.showToast("发布成功");
            ((TeacherCenActivity)mActivity).updateClass(et_set_name.getText().toString(),et_set_content.getText().toString());
        }
    }

    /**
     * Resets all four labels to grey and hides all markers, then highlights only the chosen tab in
     * orange; a type outside 1 to 4 leaves no tab highlighted.
     */
    public void pickupcolor(int type){
        tv_one.setTextColor(Color.parseColor("#505050"));
        tv_two.setTextColor(Color.parseColor("#505050"));
        tv_three.setTextColor(Color.parseColor("#505050"));
        tv_four.setTextColor(Color.parseColor("#505050"));

        iv_one.setVisibility(View.GONE);
        iv_three.setVisibility(View.GONE);
        iv_two.setVisibility(View.GONE);
        iv_four.setVisibility(View.GONE);

        switch (type){
            case 1:
                tv_one.setTextColor(Color.parseColor("#F58100"));
                iv_one.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_two.setTextColor(Color.parseColor("#F58100"));
                iv_two.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_three.setTextColor(Color.parseColor("#F58100"));
                iv_three.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_four.setTextColor(Color.parseColor("#F58100"));
                iv_four.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides every panel and then shows the one for type, so exactly one panel is visible for 1 to
     * 4 and none for any other value.
     */
    public void picklayout(int type){
        ll_memeber.setVisibility(View.GONE);
        ll_score_line.setVisibility(View.GONE);
        ll_xueba.setVisibility(View.GONE);
        ll_setting.setVisibility(View.GONE);
        switch (type){
            case 1:
                ll_memeber.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_score_line.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll_xueba.setVisibility(View.VISIBLE);
                break;
            case 4:
                ll_setting.setVisibility(View.VISIBLE);
                break;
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
        // The left axis is not pinned at zero, so its range follows the plotted scores.
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setGridColor(getResources().getColor(R.color.tc8c8c8));
        leftAxis.setGridLineWidth(1f);
        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis carries labels and both datasets depend on it; the legend is hidden
        // because the datasets have empty labels.
        rightAxis.setEnabled(false);
        // The points animate in along the x axis over 1000 ms.
        mChart.animateX(1000);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * yVals holds the average points and yVals2 the maximum points, and both are matched to xVals
     * by index.
     */
    private void setChartDataSet(ArrayList<String> xVals, ArrayList<Entry> yVals,ArrayList<Entry> yVals2){
        LineDataSet set = new LineDataSet(yVals, "");//平均分
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(getResources().getColor(R.color.tff9019));
        set.setCircleColor(getResources().getColor(R.color.white));
        set.setCircleColorHole(getResources().getColor(R.color.tff9019));
        set.setLineWidth(4f);
        set.setCircleSize(5f);
        set.setDrawCircles(true);

        LineDataSet set2 = new LineDataSet(yVals2, "");//最高分
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(getResources().getColor(R.color.t02daff));
        set2.setCircleColor(getResources().getColor(R.color.white));
        set2.setCircleColorHole(getResources().getColor(R.color.t02daff));
        set2.setLineWidth(4f);
        set2.setCircleSize(5f);
        set2.setDrawCircles(true);

        ArrayList<LineDataSet>dataSets = new ArrayList<>();
        // The maximum line is added first and the average line second, so the average line is
        // drawn over it where the two overlap.
        dataSets.add(set2);
        dataSets.add(set);

        LineData data = new LineData(xVals,dataSets);
        // Point values are not printed; only the lines and their circles are shown.
        data.setDrawValues(false);
        mChart.setData(data);
    }
}
