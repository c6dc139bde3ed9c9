/*
 * Loads exam papers through gethearpaper and lists them; a tap on a row returns that paper's
 * hearpaperid and title with RESULT_OK and closes the screen.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.ChooseContentNotOneAdapter;
import com.zenvidex.univthreemobile.model.ParpeObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

public class ChooseContentActivity extends BaseProtocolActivity implements
		View.OnClickListener {

	private LinearLayout ll_choose;
	private android.widget.ListView lv_choose_obj;
	private ArrayList<ParpeObj> list;
	private ChooseContentNotOneAdapter adapter;

	public ChooseContentActivity() {
		super(R.layout.activity_choose_content);
	}

	@Override
	public void findIds() {
		initTitle("选择考卷");
		lv_choose_obj = (android.widget.ListView) findViewById(R.id.lv_choose_obj);
		ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
	}

	@Override
	public void initViews() {
		// The request goes out before list exists; its response is handled in onTaskSuccess, which
		// appends to list.
		InterfaceTask.getInstance().gethearpaper(this, this);

		list = new ArrayList<ParpeObj>();

		// The adapter holds list itself, so rows added in onTaskSuccess show after
		// notifyDataSetChanged.
		adapter = new ChooseContentNotOneAdapter(this, list);
		lv_choose_obj.setAdapter(adapter);
		lv_choose_obj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.putExtra("hearpaperid",
						list.get(position).getHearpaperid());
				intent.putExtra("title", list.get(position).getTitle());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * The cast assumes that this request code's result is a list of ParpeObj.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_gethearpaper".equals(result.getRequest_code())) {
			ArrayList<ParpeObj> data = (ArrayList<ParpeObj>) result.getResult();
			// A null or empty result only shows a toast and leaves list as it was; the refresh
			// below runs either way.
			if (data == null || data.size() <= 0) {
				showToast("您目前考卷数量为0");
			} else {
				list.addAll(data);
			}

			adapter.notifyDataSetChanged();
		}
	}
}
