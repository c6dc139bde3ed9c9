/*
 * Shows the user's time axis for one year and lets them switch year or open the score screen for
 * one month of that year. initViews takes the current year, fetches its entries and builds a
 * ten-year choice list. The year popup refetches only when a different year is picked. Tapping a
 * month row turns its position into a first-to-last-day date range for the year in the label and
 * passes that range on. The tv_now_year label text is the shared source of the year for both the
 * range and the display.
 */
package com.zenvidex.univthreemobile.activity.Mine.Space.time;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.BaseProtocolActivity;
import com.zenvidex.univthreemobile.activity.Mine.Space.myscore.MyScoreActivity;
import com.zenvidex.univthreemobile.adapter.MyTimeAdapter;
import com.zenvidex.univthreemobile.adapter.SelectAdapter;
import com.zenvidex.univthreemobile.model.TimeAxisObj;
import com.zenvidex.univthreemobile.net.InterfaceTask;
import com.wocai.teamlibrary.adapter.OnCustomListener;
import com.wocai.teamlibrary.net.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MyTimeActivity extends BaseProtocolActivity implements OnClickListener {

	private LinearLayout ll_chose_yeartime;
	private TextView tv_now_year;

	private PopupWindow yearWindow;
	private ArrayList<String> year = new ArrayList<String>();
	/**
	 * Year whose entries were last requested; a pick is compared against it to skip refetching the
	 * same year.
	 */
	private String times = "";
	/**
	 * Set to the current year at start, then overwritten by the year parsed from the label when a
	 * month is opened.
	 */
	private int years;

	private ListView lv_month_race;
	private ArrayList<String> month_list = new ArrayList<String>();
	private String month = "";
	private ArrayList<TimeAxisObj> mlist;
	private MyTimeAdapter adapter;

	public MyTimeActivity() {
		super(R.layout.activity_my_time);
	}

	@Override
	public void findIds() {
		initTitle("我的时光轴");

		ll_chose_yeartime = (LinearLayout) findViewById(R.id.ll_chose_yeartime);
		tv_now_year = (TextView) findViewById(R.id.tv_now_year);
		lv_month_race = (ListView) findViewById(R.id.lv_month_race);
	}

	@Override
	public void initViews() {

		// The year is taken in the GMT+8 zone, not the device's default zone.
		Time now = new Time("GMT+8");
		now.setToNow();
		years = now.year;
		tv_now_year.setText("" + years);
		times = String.valueOf(years);
		InterfaceTask.getInstance().getmytimeaxis(this, this, tv_now_year.getText().toString());
		// Lists the current year and the nine years before it, newest first (Y, Y-1 … Y-9), ten
		// entries in all.
		for (int i = years; years >= 9 && i >= years - 9; i--) {
			year.add(i + "");
		}
		ll_chose_yeartime.setOnClickListener(this);
		month_list = new ArrayList<String>();
		mlist = new ArrayList<TimeAxisObj>();
		adapter = new MyTimeAdapter(this, mlist);
		lv_month_race.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// The position is zero-based and becomes a two-digit month: position 0 gives "01",
				// 8 gives "09" and 9 gives "10".
				if (position < 9) {
					sentTime("0" + (position + 1));
				} else {
					sentTime("" + (position + 1));
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_chose_yeartime:
			showTimeWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Last computed month length, kept in a field between calls.
	 */
	private String day;

	private void sentTime(String month) {
		HashMap<String, String> data = new HashMap<String, String>();
		StringBuilder startBuilder = new StringBuilder();
		StringBuilder endBuilder = new StringBuilder();
		// The year comes from the label, not from times, so the range matches the year on screen.
		years = Integer.parseInt(tv_now_year.getText().toString());
		startBuilder.append(tv_now_year.getText() + "-");
		endBuilder.append(tv_now_year.getText() + "-");
		startBuilder.append(month + "-01");

		// Maps the month to its last day; for example, "04" gives "30", so the range runs from
		// Y-04-01 to Y-04-30.
		if (month.equals("01") || month.equals("03") || month.equals("05") || month.equals("07") || month.equals("08")
				|| month.equals("10") || month.equals("12")) {
			day = "31";
		} else if (month.equals("04") || month.equals("06") || month.equals("09") || month.equals("11")) {
			day = "30";
		} else if (month.equals("02")) {
			// February gets 29 days when the year is divisible by 4 and not by 100, and 28 days
			// otherwise.
			if (years % 4 == 0 && years % 100 != 0) {
				day = "29";
			} else {
				day = "28";
			}
		}
		endBuilder.append(month + "-" + day);
		data.put("start", startBuilder.toString());
		data.put("end", endBuilder.toString());

		// If the label text equals the prompt, a toast is shown instead of opening the score
		// screen.
		if (tv_now_year.getText().equals("请选择时间")) {
			showToast("请先选择时间");
		} else {
			startActivity(MyScoreActivity.class, data);
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		String code = result.getRequest_code();
		if ("rq_my_time_axis".equals(code)) {
			ArrayList<TimeAxisObj> list = (ArrayList<TimeAxisObj>) result.getResult();
			// Clearing before adding means an empty or null result shows no rows rather than the
			// previous year's rows.
			mlist.clear();
			if (list != null && list.size() > 0) {
				mlist.addAll(list);
			}
			adapter.notifyDataSetChanged();

		}

	}

	private void showTimeWindow() {
		// The popup and its adapter are built once and reused on later opens, so the highlighted
		// year persists.
		if (yearWindow == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_lv_ts, null);
			ListView lv1 = (ListView) v.findViewById(R.id.lv_option);
			final SelectAdapter adapter = new SelectAdapter(this, year);
			lv1.setAdapter(adapter);
			lv1.setSelection(adapter.getSelect());
			lv1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.setSelect((int) id);
					adapter.notifyDataSetChanged();
					String newtime = year.get(position).toString();
					// Picking the year already shown only closes the popup; any other year
					// refetches its entries.
					if (!newtime.equals(times)) {
						times = newtime;
						InterfaceTask.getInstance().getmytimeaxis(MyTimeActivity.this, MyTimeActivity.this, newtime);
					}
					tv_now_year.setText(times);
					yearWindow.dismiss();
				}
			});
			yearWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		}
		// When the popup closes with an empty label, the label is set back to the stored year
		// number.
		yearWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (TextUtils.isEmpty(tv_now_year.getText().toString())) {
					tv_now_year.setText(years + "");
				}
			}
		});

		yearWindow.setOutsideTouchable(true);
		// The transparent background, together with outside-touchable, lets a tap outside the
		// popup close it.
		yearWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		yearWindow.showAsDropDown(ll_chose_yeartime, 0, 0);

	}
}
