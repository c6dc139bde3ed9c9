/*
 * Builds a score query for one student and opens the matching result screen. The student comes
 * from the "data" extra, and its presence gates everything: the fixed option lists and all click
 * listeners are set up only when it is non-null. The query method, study type and date range are
 * each picked on a child screen. onActivityResult stores the returned ids and dates in fields, and
 * the search button later validates them and packs them into a string map. Query method "1" needs
 * a study type and opens TeamResultActivity, while "2" ignores study type and opens
 * LineResultActivity.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.teamfragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.wocai.teamlibrary.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeworkSearchActivity extends BaseActivity implements OnClickListener {

    private TextView tv_student_name;//学生姓名
    private TextView tv_method;//查询方式
    private TextView tv_content;//查询内容
    private TextView tv_search;//搜索

    private LinearLayout ll_studentname, ll_search_method, ll_studytype, ll_date, ll_all_studytype;
    private TextView tv_date;

    /**
     * Both lists hold ClassesObj items used only as id/name pairs, so ChooseActivity can show them
     * and return the chosen one whole.
     */
    private ArrayList<ClassesObj> list_query_type; //查询方式集合
    private ArrayList<ClassesObj> list_study_type;//查询内容类型

    private ClassmateObj studentObj;//学生对象
    private String stydy_starttime = "";
    private String stydy_endtime = "";
    /**
     * Stays empty until a method is chosen, and the search button refuses to proceed while it is
     * empty.
     */
    private String queryType = "";//查询方式id
    /**
     * Starts as null. TextUtils.isEmpty treats null as empty, so the check in onClick still works
     * before any choice is made.
     */
    private String studyType;//学习类型id

    public HomeworkSearchActivity() {
        super(R.layout.activity_homework_search);
    }

    @Override
    public void findIds() {
        initTitle("成绩查询");
        ll_studentname = (LinearLayout) findViewById(R.id.ll_studentname);
        ll_search_method = (LinearLayout) findViewById(R.id.ll_search_method);
        ll_studytype = (LinearLayout) findViewById(R.id.ll_studytype);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_all_studytype = (LinearLayout) findViewById(R.id.ll_all_studytype);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_student_name = (TextView) findViewById(R.id.tv_student_name);
        tv_method = (TextView) findViewById(R.id.tv_method);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }

    @Override
    public void initViews() {
        // When this extra is missing, the screen shows only its labels and no row or button
        // responds. onClick can therefore rely on studentObj being non-null.
        studentObj = (ClassmateObj) getIntent().getSerializableExtra("data");
        if (studentObj != null) {
            tv_student_name.setText(studentObj.getTruename());
            list_query_type = new ArrayList<ClassesObj>();
            ClassesObj type = new ClassesObj();
            type.setClassesid("1");
            type.setClassname("成绩单查询");
            list_query_type.add(type);

            ClassesObj type1 = new ClassesObj();
            type1.setClassesid("2");
            type1.setClassname("成绩曲线查询");
            list_query_type.add(type1);

            // The id of the chosen entry is sent unchanged as pointcasetype, while its name is
            // only shown in tv_content.
            list_study_type = new ArrayList<ClassesObj>();
            ClassesObj stydutype = new ClassesObj();
            stydutype.setClassesid("3");
            stydutype.setClassname("单词学习");
            list_study_type.add(stydutype);

            ClassesObj stydutype1 = new ClassesObj();
            stydutype1.setClassesid("5");
            stydutype1.setClassname("短文朗读");
            list_study_type.add(stydutype1);

            ClassesObj stydutype2 = new ClassesObj();
            stydutype2.setClassesid("7");
            stydutype2.setClassname("短文复诵");
            list_study_type.add(stydutype2);

            ll_studentname.setOnClickListener(this);
            ll_search_method.setOnClickListener(this);
            ll_studytype.setOnClickListener(this);
            ll_date.setOnClickListener(this);
            tv_search.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> data;
        switch (v.getId()) {
            case R.id.tv_search:
                // Checks run in the order method, study type, date range, and the first failure
                // shows its toast and stops. For example, method "1" with study type "3" and both
                // dates set yields a map with uid, starttime, endtime, pointcasetype "3" and name,
                // and opens TeamResultActivity.
                if (TextUtils.isEmpty(queryType)) {
                    showToast("请选择查询方式");
                    break;
                }
                if ("1".equals(queryType) && TextUtils.isEmpty(studyType)) {
                    showToast("请选择学习类型");
                    break;
                }
                if (TextUtils.isEmpty(stydy_starttime) || TextUtils.isEmpty(stydy_endtime)) {
                    showToast("请选择时间范围");

                } else {//说明查询条件时间填写完整了
                    HashMap<String, String> searchData = new HashMap<String, String>();
                    searchData.put("uid", studentObj.getStudentid());
                    searchData.put("starttime", stydy_starttime);
                    searchData.put("endtime", stydy_endtime);
                    // Study type is added only for the score sheet. A type picked earlier and then
                    // hidden by switching to method "2" is left out.
                    if ("1".equals(queryType)) {
                        searchData.put("pointcasetype", studyType);
                    }
                    searchData.put("name", studentObj.getTruename());
                    if ("1".equals(queryType)) {//成绩单
                        startActivity(TeamResultActivity.class, searchData);
                    } else if ("2".equals(queryType)) {
                        startActivity(LineResultActivity.class, searchData);
                    }

                }
                break;
            case R.id.ll_search_method:
                data = new HashMap<String, Object>();
                data.put("title", "选择查询方式");
                data.put("type", "0");
                data.put("list", list_query_type);
                // Request code 110 is matched in onActivityResult to read the chosen method, and
                // 111 below does the same for study type.
                startActivityForResult(ChooseActivity.class, data, 110);
                break;
            case R.id.ll_studytype:
                data = new HashMap<String, Object>();
                data.put("title", "选择学习类型");
                data.put("type", "0");
                data.put("list", list_study_type);
                startActivityForResult(ChooseActivity.class, data, 111);
                break;
            case R.id.ll_date:
                // No extras are passed. The chosen range comes back as "starttime" and "endtime"
                // under request code 1.
                startActivityForResult(ChooseTimeActivity.class, null, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {//查询方式
            ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
            queryType = obj.getClassesid();
            tv_method.setText(obj.getClassname());
            // Only method "1" shows the study-type row. Method "2" hides it but does not clear
            // studyType.
            if ("1".equals(queryType)) {//显示学习类型
                ll_all_studytype.setVisibility(View.VISIBLE);
            } else if ("2".equals(queryType)) {//隐藏
                ll_all_studytype.setVisibility(View.GONE);
            }
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {//学习类型
            ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
            studyType = obj.getClassesid();
            tv_content.setText(obj.getClassname());

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//时间选择
            if (data != null) {
                stydy_starttime = data.getStringExtra("starttime");
                stydy_endtime = data.getStringExtra("endtime");
                tv_date.setText(stydy_starttime + "～" + stydy_endtime);
            }
        }
    }
}
