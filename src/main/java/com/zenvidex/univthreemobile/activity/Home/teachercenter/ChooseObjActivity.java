/*
 * Lists the classes of the user from getUserData by name and lets exactly one be tapped. The
 * tapped class's name and id go back to the caller as a RESULT_OK result, and the screen closes.
 * initViews builds the rows and installs the click handler, and it relies on lv_choose_obj having
 * been found in findIds.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.ChooseObjAdapter;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * 布置 选择发布对象 单选
 */
public class ChooseObjActivity extends BaseProtocolActivity implements
		View.OnClickListener {
	private ListView lv_choose_obj;
	private ArrayList<String> list;
	private ChooseObjAdapter adapter;
	/**
	 * obj and classid hold the last picked class's name and id, and stay empty until a row is
	 * tapped.
	 */
	private String obj = "";
	private String classid = "";
	private UserObj user;

	public ChooseObjActivity() {
		super(R.layout.activity_choose_obj);
	}

	@Override
	public void findIds() {
		lv_choose_obj = (ListView) findViewById(R.id.lv_choose_obj);

	}

	@Override
	public void initViews() {
		initTitle("选择布置对象");
		user = getUserData();
		title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The names are added in the same order as user.getClasses(), so a row position also
		// indexes that class list in the click handler.
		list = new ArrayList<String>();
		for (int i = 0; i < user.getClasses().size(); i++) {
			list.add(user.getClasses().get(i).getClassname());
		}
		adapter = new ChooseObjAdapter(this, list);
		lv_choose_obj.setAdapter(adapter);
		lv_choose_obj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 2, for example, gives the third class's name, and getClasses() at the
				// same index gives its id.
				obj = list.get(position).toString();
				classid = user.getClasses().get(position).getClassesid();
				// The user's isopen flag is flipped on every pick, whatever its earlier value.
				if (user.isopen()) {
					user.setIsopen(false);
				} else {
					user.setIsopen(true);
				}
				// The caller reads the extras "obj" and "classid". finish() right after closes the
				// screen with this result.
				Intent intent = new Intent();
				intent.putExtra("obj", obj);
				intent.putExtra("classid", classid);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}

	@Override
	public void onClick(View v) {

	}

}
