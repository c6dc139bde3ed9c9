/*
 * Keeps each choice made in a sub-screen in a string field and shows it in the matching TextView;
 * the request code of each launch decides which field a result fills. Choosing another way clears
 * the chosen content, and the content screen opens only after a way is set. Publishing checks
 * classes, way, content and start time in that order, and only the success of the publish request
 * closes the screen.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.learnfragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.activity.Home.teachercenter.ChoosePublishMethodActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.ChooseTimeActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 布置作业: collects the classes (ChooseActivity, several), the way (ChoosePublishMethodActivity,
 * "U" by unit or "L" by lesson), the content (ChooseBookActivity), the notice (PublishggActivity)
 * and the dates (ChooseTimeActivity), then publishes. On success it returns RESULT_OK
 * so the caller reloads its list.
 */
public class PublisHomeworkActivity extends BaseProtocolActivity implements View.OnClickListener {
	/**
	 * Request codes that tell the sub-screen results apart in onActivityResult.
	 */
	private static final int RC_OBJ = 110, RC_METHOD = 111, RC_CONTENT = 112, RC_NOTICE = 113, RC_TIME = 114;
	private TextView tv_obj, tv_method, tv_content, tv_notice, tv_time, tv_publish;
	/**
	 * All start as "", so the emptiness checks work before any choice is made.
	 */
	private String classids = "", way = "", bookid = "", unitids = "", lessonids = "", content = "", starttime = "", endtime = "";

	public PublisHomeworkActivity() {
		super(R.layout.activity_publis_homework);
	}

	@Override
	public void findIds() {
		initTitle("布置作业");
		tv_obj = (TextView) findViewById(R.id.tv_obj);
		tv_method = (TextView) findViewById(R.id.tv_method);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
	}

	@Override
	public void initViews() {
		findViewById(R.id.ll_obj).setOnClickListener(this);
		findViewById(R.id.ll_method).setOnClickListener(this);
		findViewById(R.id.ll_content).setOnClickListener(this);
		findViewById(R.id.ll_notice).setOnClickListener(this);
		findViewById(R.id.ll_time).setOnClickListener(this);
		tv_publish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_obj:
			ArrayList<ClassesObj> list = getUserData().getClassteam();
			if (list == null || list.isEmpty()) {
				// a class representative publishes to the classes he belongs to (the portal checks he represents them)
				list = getUserData().getClasses();
			}
			if (list == null || list.isEmpty()) {
				showToast("没有可布置的班级小组");
				return;
			}
			// The map travels as the Serializable "data" extra of ChooseActivity.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("title", "选择班级小组");
			data.put("type", "1");
			data.put("list", list);
			startActivityForResult(ChooseActivity.class, data, RC_OBJ);
			break;
		case R.id.ll_method:
			startActivityForResult(ChoosePublishMethodActivity.class, null, RC_METHOD);
			break;
		case R.id.ll_content:
			if (TextUtils.isEmpty(way)) {
				showToast("请先选择布置方式");
				return;
			}
			// way is passed as ChooseBookActivity's "data" extra.
			startActivityForResult(ChooseBookActivity.class, way, RC_CONTENT);
			break;
		case R.id.ll_notice:
			startActivityForResult(PublishggActivity.class, null, RC_NOTICE);
			break;
		case R.id.ll_time:
			startActivityForResult(ChooseTimeActivity.class, null, RC_TIME);
			break;
		case R.id.tv_publish:
			// Only classes, way, unit ids and start time are required; book, lesson ids, notice
			// text and end time may still be empty.
			if (TextUtils.isEmpty(classids)) {
				showToast("请选择布置对象");
			} else if (TextUtils.isEmpty(way)) {
				showToast("请选择布置方式");
			} else if (TextUtils.isEmpty(unitids)) {
				showToast("请选择作业内容");
			} else if (TextUtils.isEmpty(starttime)) {
				showToast("请选择时间");
			} else {
				InterfaceTask.getInstance().publishassignment(this, this, classids, way, bookid, unitids, lessonids, content,
						starttime, endtime);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens and results without data leave every choice unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case RC_OBJ:
			ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
			// The id of the one chosen class is what publishing sends as classids.
			classids = obj.getClassesid();
			tv_obj.setText(obj.getClassname());
			break;
		case RC_METHOD:
			String method = data.getStringExtra("method");
			// Choosing the same way again keeps the content.
			if (!method.equals(way)) {
				// another way makes the chosen content void
				bookid = unitids = lessonids = "";
				tv_content.setText("");
			}
			way = method;
			// "U" shows the by-unit label; any other value shows the by-lesson label.
			tv_method.setText("U".equals(way) ? "按单元布置" : "按课布置");
			break;
		case RC_CONTENT:
			// Missing extras become "", so a result without a unit id leaves unitids empty and
			// publishing still asks for content.
			bookid = StringUtil.nullToEmpty(data.getStringExtra("bookid"));
			unitids = StringUtil.nullToEmpty(data.getStringExtra("unitid"));
			lessonids = StringUtil.nullToEmpty(data.getStringExtra("lessonid"));
			tv_content.setText(StringUtil.nullToEmpty(data.getStringExtra("bookname")) + " "
					+ StringUtil.nullToEmpty(data.getStringExtra("unitname")) + " "
					+ StringUtil.nullToEmpty(data.getStringExtra("lessonname")).trim());
			break;
		case RC_NOTICE:
			content = StringUtil.nullToEmpty(data.getStringExtra("content"));
			tv_notice.setText(content);
			break;
		case RC_TIME:
			starttime = data.getStringExtra("starttime");
			endtime = data.getStringExtra("endtime");
			// Both values are shown joined by a wave dash, so start A and end B show "A～B".
			tv_time.setText(starttime + "～" + endtime);
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Other requests are ignored. Publish success shows the server message, returns RESULT_OK
		// and closes, while failures use the inherited toast.
		if ("rq_publish_assignment".equals(result.getRequest_code())) {
			showToast(result.getMsg());
			setResult(RESULT_OK);
			finish();
		}
	}
}
