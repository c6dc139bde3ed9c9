/*
 * Shows the class names of the teams from getUserData() as a list and returns the tapped one to
 * the caller. initViews uses the list view that findIds finds, so findIds has to run first. A tap
 * reads the name and class id at the tapped position, flips the user's isopen flag, and finishes
 * with RESULT_OK and the extras "obj" and "classid".
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.ChooseObjAdapter;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

public class ChoTeamActivity extends BaseProtocolActivity implements View.OnClickListener {

	private ListView lv_choose_obj;
	private ArrayList<String> list;
	private ChooseObjAdapter adapter;

	private UserObj user;
	private String obj = "";
	private String classid = "";

	public ChoTeamActivity() {
		super(R.layout.activity_cho_team);
	}

	@Override
	public void findIds() {
		initTitle("选择小组");
		lv_choose_obj = (ListView) findViewById(R.id.lv_choose_obj);

	}

	@Override
	public void initViews() {

		list = new ArrayList<String>();
		user = getUserData();
		// With no user the list stays empty, so no row can be tapped and the click listener never
		// reads user.
		if (user != null) {
			for (int i = 0; i < user.getTeams().size(); i++) {
				list.add(user.getTeams().get(i).getClassname());
			}
		}
		adapter = new ChooseObjAdapter(this, list);
		lv_choose_obj.setAdapter(adapter);

		lv_choose_obj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi,
					long id) {
				obj = list.get(posi).toString();
				// the list shows teams, so the id comes from the same team
				classid = user.getTeams().get(posi).getClassesid();
				// Flips the flag on each pick, whether it was true or false before.
				if (user.isopen()) {
					user.setIsopen(false);
				} else {
					user.setIsopen(true);
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("obj", obj);
				bundle.putString("classid", classid);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTaskSuccess(BaseModel result) {

	}
}
