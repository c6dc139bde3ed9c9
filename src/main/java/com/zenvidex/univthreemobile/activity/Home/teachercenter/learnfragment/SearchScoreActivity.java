package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.ScoreResultObj;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询成绩: collects a class (ChooseActivity with the "data" map the caller passes, or the user's
 * classes and teams), the way ("B" book, "U" unit, "L" lesson), the content (ChooseBookActivity)
 * and a date range (ChooseTimeActivity), then opens ResultActivity with them.
 */
public class SearchScoreActivity extends BaseProtocolActivity implements View.OnClickListener {
	private static final int RC_OBJ = 110, RC_WAY = 111, RC_CONTENT = 112, RC_TIME = 113;
	private HashMap<String, Object> classData;
	private TextView tv_obj, tv_way, tv_content, tv_time, tv_search;
	private String classids = "", classname = "", way = "", bookid = "", unitids = "", lessonids = "", starttime = "", endtime = "";

	public SearchScoreActivity() {
		super(R.layout.activity_search_score);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getIntentData() {
		super.getIntentData();
		classData = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
	}

	@Override
	public void findIds() {
		initTitle("查询成绩");
		tv_obj = (TextView) findViewById(R.id.tv_obj);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_search = (TextView) findViewById(R.id.tv_search);
	}

	@Override
	public void initViews() {
		if (classData == null) {
			classData = new HashMap<String, Object>();
			classData.put("title", "选择班级小组");
			classData.put("type", "0");
			ArrayList<ClassesObj> list = getUserData().getClassteam();
			classData.put("list", list == null ? new ArrayList<ClassesObj>() : list);
		}
		findViewById(R.id.ll_obj).setOnClickListener(this);
		findViewById(R.id.ll_way).setOnClickListener(this);
		findViewById(R.id.ll_content).setOnClickListener(this);
		findViewById(R.id.ll_time).setOnClickListener(this);
		tv_search.setOnClickListener(this);
	}

	private static ClassesObj item(String id, String name) {
		ClassesObj obj = new ClassesObj();
		obj.setClassesid(id);
		obj.setClassname(name);
		return obj;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_obj:
			startActivityForResult(ChooseActivity.class, classData, RC_OBJ);
			break;
		case R.id.ll_way:
			ArrayList<ClassesObj> ways = new ArrayList<ClassesObj>();
			ways.add(item("B", "按课本"));
			ways.add(item("U", "按单元"));
			ways.add(item("L", "按课"));
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("title", "选择查询方式");
			data.put("type", "0");
			data.put("list", ways);
			startActivityForResult(ChooseActivity.class, data, RC_WAY);
			break;
		case R.id.ll_content:
			if (TextUtils.isEmpty(way)) {
				showToast("请先选择查询方式");
				return;
			}
			startActivityForResult(ChooseBookActivity.class, way, RC_CONTENT);
			break;
		case R.id.ll_time:
			startActivityForResult(ChooseTimeActivity.class, null, RC_TIME);
			break;
		case R.id.tv_search:
			if (TextUtils.isEmpty(classids)) {
				showToast("请选择班级小组");
			} else if (TextUtils.isEmpty(bookid)) {
				showToast("请选择查询内容");
			} else if (TextUtils.isEmpty(starttime)) {
				showToast("请选择时间");
			} else {
				ScoreResultObj obj = new ScoreResultObj();
				obj.setName(classname);
				obj.setClassids(classids);
				obj.setWay(way);
				obj.setBookid(bookid);
				obj.setUnitids(unitids);
				obj.setLessonids(lessonids);
				obj.setStydy_starttime(starttime);
				obj.setStydy_endtime(endtime);
				startActivity(ResultActivity.class, obj);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case RC_OBJ:
			ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
			classids = obj.getClassesid();
			classname = obj.getClassname();
			tv_obj.setText(classname);
			break;
		case RC_WAY:
			ClassesObj chosenWay = (ClassesObj) data.getSerializableExtra("data");
			if (!chosenWay.getClassesid().equals(way)) {
				// another way makes the chosen content void
				bookid = unitids = lessonids = "";
				tv_content.setText("");
			}
			way = chosenWay.getClassesid();
			tv_way.setText(chosenWay.getClassname());
			break;
		case RC_CONTENT:
			bookid = StringUtil.nullToEmpty(data.getStringExtra("bookid"));
			unitids = StringUtil.nullToEmpty(data.getStringExtra("unitid"));
			lessonids = StringUtil.nullToEmpty(data.getStringExtra("lessonid"));
			tv_content.setText(StringUtil.nullToEmpty(data.getStringExtra("bookname")) + " "
					+ StringUtil.nullToEmpty(data.getStringExtra("unitname")) + " "
					+ StringUtil.nullToEmpty(data.getStringExtra("lessonname")).trim());
			break;
		case RC_TIME:
			starttime = data.getStringExtra("starttime");
			endtime = data.getStringExtra("endtime");
			tv_time.setText(starttime + "\n" + endtime);
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}
}
