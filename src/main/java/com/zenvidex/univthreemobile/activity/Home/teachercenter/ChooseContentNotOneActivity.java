/*
 * Loads exam papers through gethearpaper into a list where each tap flips a paper's open flag and
 * redraws the rows. The confirm button in the title bar collects the titles of open papers into a
 * Bundle, puts it on the intent made in findIds, and finishes with RESULT_OK. initViews uses the
 * list view that findIds finds, and confirm uses its bundle and intent, so findIds has to run
 * first.
 */
package com.zenvidex.univthreemobile.activity.Home.teachercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.adapter.ChooseContentNotOneAdapter;
import com.zenvidex.univthreemobile.model.ParpeObj;
import com.zenvidex.univthreemobile.model.UserObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;

/**
 * Multi-tap exam paper picker: rows toggle their isOpen flag, and confirm returns the chosen
 * titles.
 */
public class ChooseContentNotOneActivity extends BaseProtocolActivity
		implements View.OnClickListener {

	private LinearLayout ll_choose;
	private ListView lv_choose_obj;
	private ArrayList<ParpeObj> list;
	private ChooseContentNotOneAdapter adapter;
	/**
	 * Made once in findIds; confirm puts the titles on this bundle and the bundle on intent.
	 */
	private Bundle bundle;
	private UserObj user;

	private Intent intent;

	public ChooseContentNotOneActivity() {
		super(R.layout.activity_choose_publish_not_one);
	}

	@Override
	public void findIds() {
		initTitle("选择考卷");

		bundle = new Bundle();
		intent = new Intent();
		lv_choose_obj = (ListView) findViewById(R.id.lv_choose_obj);
		ll_choose = (LinearLayout) findViewById(R.id.ll_choose);

	}

	@Override
	public void initViews() {
		// Back leaves without setting a result.
		title.setLeftIcon(R.drawable.ic_backtobefore, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChooseContentNotOneActivity.this.finish();
			}
		});
		title.setRightText("确认", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The titles of all open papers are returned together under the key "i", in list
				// order. With none open, the list is empty.
				ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isOpen()) {
						titles.add(list.get(i).getTitle());
					}
				}
				bundle.putCharSequenceArrayList("i", titles);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// The response arrives in onTaskSuccess, which appends to list, created just below.
		InterfaceTask.getInstance().gethearpaper(this, this);
		list = new ArrayList<ParpeObj>();

		adapter = new ChooseContentNotOneAdapter(this, list);
		lv_choose_obj.setAdapter(adapter);
		lv_choose_obj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the open flag changes here; confirm reads it to pick the titles.
				if (list.get(position).isOpen()) {
					list.get(position).setOpen(false);
				} else {
					list.get(position).setOpen(true);
				}
				adapter.notifyDataSetChanged();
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
			// A null or empty result shows a toast and leaves list unchanged; the adapter
			// refreshes in both cases.
			if (data == null || data.size() <= 0) {
				showToast("您目前考卷数量为0");
			} else {
				list.addAll(data);
			}
			adapter.notifyDataSetChanged();
		}
	}

}
