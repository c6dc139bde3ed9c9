package com.zenvidex.univthreemobile.activity.Mine.Space;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.Mine.Message.ClassMessageActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.englishitestbook.EnglishTestBook;
import com.zenvidex.univthreemobile.activity.Mine.Space.leavemessage.MyLeaveMessageActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.myscore.MyScoreActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.myteams.MyTeamsActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.myvoice.MyVoiceActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.present.ImPersentActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.time.MyTimeActivity;
import com.zenvidex.univthreemobile.activity.Mine.myclassmate.MyClassMateActivity;
import com.zenvidex.univthreemobile.activity.Mine.pay.PayCenterActivity;
import com.zenvidex.univthreemobile.finals.OtherFinals;
import com.zenvidex.univthreemobile.model.ClassMsgModel;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * 我的空间: the entries of the user's own space. The layout follows OtherFinals.getSpaceTypeLayout():
 * a teacher with classes gets the class notices, a student with a class gets the classmates and the
 * class-representative page (shown only with a classteam), a user without a class gets neither. When the honour page reloads the
 * user, this screen returns RESULT_OK (without data) so the Mine tab and the side menu redraw.
 */
public class MySpaceActivity extends BaseProtocolActivity implements View.OnClickListener {
	private static final int REQUEST_HONOR = 1;
	private static final int[] ROWS = {R.id.ll_my_honor, R.id.ll_my_time, R.id.ll_my_score, R.id.ll_my_voice,
			R.id.ll_my_classmate, R.id.ll_my_teams, R.id.ll_im_persent, R.id.ll_class_message, R.id.ll_leave_message,
			R.id.ll_english_test, R.id.ll_pay_center};
	private TextView tv_space_name;
	/** The latest notice of the teacher's first class (act_my_space) or the student's classes (act_my_space_for_forigen). */
	private TextView tv_space_notice, tv_space_classes;

	public MySpaceActivity() {
		super(OtherFinals.getSpaceTypeLayout());
	}

	@Override
	public void findIds() {
		initTitle("我的空间");
		tv_space_name = (TextView) findViewById(R.id.tv_space_name);
		tv_space_notice = (TextView) findViewById(R.id.tv_space_notice);
		tv_space_classes = (TextView) findViewById(R.id.tv_space_classes);
		for (int id : ROWS) {
			View row = findViewById(id);
			if (row != null) {
				row.setOnClickListener(this);
			}
		}
	}

	@Override
	public void initViews() {
		UserObj user = getUserData();
		if (user != null) {
			tv_space_name.setText(user.getNickname() == null || user.getNickname().length() == 0 ? user.getTruename() : user.getNickname());
			ArrayList<ClassesObj> classes = user.getClasses();
			if (tv_space_notice != null && classes != null && !classes.isEmpty()) {
				InterfaceTask.getInstance().getGG(this, this, "1", classes.get(0).getClassesid());
			}
			if (tv_space_classes != null && classes != null) {
				StringBuilder names = new StringBuilder();
				for (ClassesObj c : classes) {
					names.append(names.length() == 0 ? "" : "\n").append(c.getClassname()).append("  老师：").append(c.getTeachername() == null ? "" : c.getTeachername());
				}
				tv_space_classes.setText(names.toString());
			}
			show(R.id.ll_im_persent, user.getClassteam() != null && !user.getClassteam().isEmpty());
			show(R.id.ll_my_teams, !"5".equals(user.getUsertype()));
		}
	}

	private void show(int id, boolean visible) {
		View row = findViewById(id);
		if (row != null) {
			row.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_honor:
			startActivityForResult(MyhonerActivity.class, null, REQUEST_HONOR);
			break;
		case R.id.ll_my_time:
			startActivity(MyTimeActivity.class);
			break;
		case R.id.ll_my_score:
			startActivity(MyScoreActivity.class);
			break;
		case R.id.ll_my_voice:
			startActivity(MyVoiceActivity.class);
			break;
		case R.id.ll_my_classmate:
			startActivity(MyClassMateActivity.class);
			break;
		case R.id.ll_my_teams:
			startActivity(MyTeamsActivity.class);
			break;
		case R.id.ll_im_persent:
			startActivity(ImPersentActivity.class);
			break;
		case R.id.ll_class_message:
			startActivity(ClassMessageActivity.class, "2");
			break;
		case R.id.ll_leave_message:
			startActivity(MyLeaveMessageActivity.class);
			break;
		case R.id.ll_english_test:
			startActivity(EnglishTestBook.class);
			break;
		case R.id.ll_pay_center:
			startActivity(PayCenterActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_HONOR && resultCode == RESULT_OK) {
			initViews();
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_class_msg".equals(result.getRequest_code()) && tv_space_notice != null) {
			ArrayList<ClassMsgModel> notices = (ArrayList<ClassMsgModel>) result.getResult();
			tv_space_notice.setText(notices == null || notices.isEmpty() ? "暂无公告" : notices.get(0).getContent());
		}
	}
}
