/*
 * Lets a teacher publish a notice to a class. The class is chosen in ChooseActivity from the
 * cached user's class list, and the notice text is sent through InterfaceTask. On the
 * rq_publishnotice reply the screen closes. The text field's touch listener stops the enclosing
 * view from taking scroll gestures while the field's own content can scroll.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter.integratedmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.ChooseActivity;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;
import com.wocai.teamlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**发布公告
 */
@SuppressLint("ClickableViewAccessibility")
public class ReleaseGgActivity extends BaseProtocolActivity implements View.OnClickListener {
	//选择发布对象/班级
	private LinearLayout ll_obj;
	// 发布内容
	private EditText et_gg;
	private TextView tv_go;
	
	private UserObj user;
	private ArrayList<ClassesObj> list_class;// 班级
	private TextView tv_publish_one;
	
	/**
	 * Class picked in ChooseActivity; an empty classId means none is chosen, and it is compared
	 * with equals, so it is never set to null.
	 */
	private String className = "";
	private String classId = "";

	public ReleaseGgActivity() {
		super(R.layout.activity_release_gg);
	}

	@SuppressLint("CutPasteId")
	@Override
	public void findIds() {
		initTitle("发布公告");
		ll_obj = (LinearLayout) findViewById(R.id.ll_obj);
		et_gg = (EditText) findViewById(R.id.et_gg);
		tv_go = (TextView) findViewById(R.id.tv_go);
		tv_publish_one = (TextView) findViewById(R.id.tv_publish_one);
	}

	@Override
	public void initViews() {
		// Reads the user saved under the "user" key of shared preferences, the key
		// ManagerTeamActivity writes after a profile fetch.
		user = (UserObj) SPUtil.getObjectFromShare("user");
		list_class = user.getClassteam();
		if (list_class == null) {
			list_class = new ArrayList<>();
		}
		
		ll_obj.setOnClickListener(this);
		tv_go.setOnClickListener(this);

		// 去掉滑动冲突
		et_gg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (canVerticalScroll(et_gg)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * 判断是否能够垂直滑动
	 */
	private boolean canVerticalScroll(EditText editText) {
		//滚动的距离
		int scrollY = editText.getScrollY();
		//控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		//控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		//可滚动的最大距离
		int scrollDifference = scrollRange - scrollExtent;
		if (scrollDifference == 0) {
			return false;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_go:
			if (TextUtils.isEmpty(classId)) {
				showToast("请选择发布对象");
				return;
			}
			if (TextUtils.isEmpty(et_gg.getText().toString().trim())) {
				showToast("请输入公告信息");
				return;
			}
			InterfaceTask.getInstance().publishnotice(this, ReleaseGgActivity.this, classId, et_gg.getText().toString());
			break;
		case R.id.ll_obj:
			HashMap<String, Object> data = new HashMap<>();
        	data.put("title", "选择班级小组");
        	// Same chooser as the study-group screen, given type "1" and the class list instead.
        	data.put("type", "1");
        	data.put("list", list_class);
			startActivityForResult(ChooseActivity.class, data, 110);
			break;
		}
	}
	

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_publishnotice".equals(result.getRequest_code())) {
			showToast("发布成功");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 110 && resultCode == RESULT_OK) {
			ClassesObj obj = (ClassesObj) data.getSerializableExtra("data");
			// Reselecting the current class changes nothing; a new class updates classId and the
			// label.
			if (obj != null && !classId.equals(obj.getClassesid())) {
				classId = obj.getClassesid();
				className = obj.getClassname();
				tv_publish_one.setText(className);
			}
		} 
	}
}
