/*
 * Lets the user tick any number of their classes and returns the ticked names and ids to the
 * caller. initViews wraps each class in a ChooseCommObj that starts unselected. Row taps flip that
 * flag in the shared list. The "确认" title button then collects every flagged entry into two
 * parallel string lists, sets them as a RESULT_OK result and closes the screen.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.ChooseObjNotOneAdapter;
import com.zenvidex.univthreemobile.model.ChooseCommObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * 布置 选择多个对象
 */
public class ChooseObjNotoneActivity extends BaseProtocolActivity implements
		View.OnClickListener {
	private ListView lv_choose_obj;
	private ArrayList<ChooseCommObj> list;
	private ChooseObjNotOneAdapter adapter;
	private String obj = "";
	private UserObj user;
	/**
	 * One intent and the objs/idlist lists are created once in initViews and filled only when
	 * confirm is pressed.
	 */
	private Intent intent;
	private ArrayList<String> objs;
	private ArrayList<String> idlist;

	public ChooseObjNotoneActivity() {
		super(R.layout.activity_choose_obj_notone);
	}

	@Override
	public void findIds() {
		lv_choose_obj = (ListView) findViewById(R.id.lv_choose_obj);

	}

	@Override
	public void initViews() {
		initTitle("选择布置对象");
		intent = new Intent();
		objs = new ArrayList<String>();
		idlist = new ArrayList<String>();
		list = new ArrayList<ChooseCommObj>();
		user = getUserData();
		// If getUserData returns null, list stays empty, and confirming returns two empty lists.
		if (user != null) {
			for (int a = 0; a < user.getClasses().size(); a++) {
				ChooseCommObj mObj = new ChooseCommObj();
				mObj.setIsselect(false);
				mObj.setCalssid(user.getClasses().get(a).getClassesid());
				mObj.setName(user.getClasses().get(a).getClassname());
				list.add(mObj);
			}
		}
		title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title.setRightText("确认", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Names and ids are appended in list order under the same test, so the two lists
				// stay index-aligned. With rows A (ticked), B and C (ticked), objs becomes [A, C]
				// and idlist [idA, idC].
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isselect()) {
						objs.add(list.get(i).getName().toString());
					}
					if (list.get(i).isselect()) {
						idlist.add(list.get(i).getCalssid().toString());
					}
				}
				// The caller reads these under the keys "objs" and "id".
				intent.putStringArrayListExtra("objs", objs);
				intent.putStringArrayListExtra("id", idlist);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		adapter = new ChooseObjNotOneAdapter(this, list);
		lv_choose_obj.setAdapter(adapter);
		lv_choose_obj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap toggles selection in place, so a second tap on the same row unselects
				// it.
				if (list.get(position).isselect()) {
					list.get(position).setIsselect(false);
				} else {
					list.get(position).setIsselect(true);
				}
				// The list view is redrawn so the changed isselect value shows in its rows.
				adapter.notifyDataSetChanged();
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
