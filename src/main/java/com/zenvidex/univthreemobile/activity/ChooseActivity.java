/*
 * Shows a list of class objects to pick from and hands the choice back to the caller as the
 * result. The caller passes a serialized HashMap under the extra "data" holding a title, a type
 * and the list. With type "1" taps toggle selection, and a confirm button returns one combined
 * object. With any other type a single tap returns the tapped item at once.
 */
package com.zenvidex.univthreemobile.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.adapter.ChooseAdapter;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseActivity extends BaseActivity {
	private ListView lv_choose;
	private String titleStr;
	/**
	 * "1" turns on multi-select. Every other value behaves as single-select.
	 */
	private String type = "0";// 0为单选1为多选
	private ArrayList<ClassesObj> list;
	private ChooseAdapter adapter;
	public ChooseActivity() {
		super(R.layout.act_choose);
	}

	@Override
	public void findIds() {
		initTitle("");
		lv_choose = (ListView) findViewById(R.id.lv_choose);
		
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initViews() {
		// Callers must supply extras with a HashMap under "data"; nothing else is read from the
		// intent.
		HashMap<String, Object> data = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");
		titleStr = StringUtil.nullToEmpty((String) data.get("title"));
		type = StringUtil.nullToZero((String) data.get("type"));
		list = (ArrayList<ClassesObj>) data.get("list");
		
		initTitle(titleStr);
		if ("1".equals(type)) {
			title.setRightText("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each selected item adds a leading separator, and the first character is cut
					// off afterwards. For example, ids 3 and 7 give ",3,7", which becomes "3,7",
					// and their names are joined with single spaces.
					String classid = "", classname = "";
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isSelect()) {
							classid += ","+list.get(i).getClassesid();
							classname += " "+list.get(i).getClassname();
						}
					}
					if (TextUtils.isEmpty(classid)) {
						showToast("请选择");
					}else {
						classid = classid.substring(1);
						classname = classname.substring(1);
						Intent result = new Intent();
						ClassesObj classesObj = new ClassesObj();
						classesObj.setClassesid(classid);
						classesObj.setClassname(classname);
						result.putExtra("data", classesObj);
						// 设置返回码为RESULT_OK
						setResult(RESULT_OK, result);
						finish();
					}
				}
			});
		}else {
			title.hideRightText();
		}
		// A missing list is swapped for an empty one, so the adapter and both click handlers work
		// on zero items.
		if (list == null) {
			list = new ArrayList<ClassesObj>();
		}
		adapter = new ChooseAdapter(this, list,type);
		lv_choose.setAdapter(adapter);
		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multi-select mode a tap only flips the item's flag and redraws the list.
				// Anything else returns the tapped object under "data" and closes.
				if ("1".equals(type)) {//多选
					if (list.get(position).isSelect()) {
						list.get(position).setIsSelect(false);
					}else {
						list.get(position).setIsSelect(true);
					}
					adapter.notifyDataSetChanged();
				}else {
					Intent intent = new Intent();
					intent.putExtra("data", list.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
