package com.zenvidex.univthreemobile.activity.Mine.Space;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择时间段: picks a start and an end date (today by default) and returns them as "starttime"
 * and "endtime" ("yyyy-MM-dd") with RESULT_OK when "确定" is tapped.
 */
public class ChooseTimeActivity extends BaseActivity implements View.OnClickListener {
	protected TextView tv_start_time, tv_end_time;
	protected Calendar start = Calendar.getInstance(), end = Calendar.getInstance();

	public ChooseTimeActivity() {
		super(R.layout.act_choose_time);
	}

	public ChooseTimeActivity(int layoutId) {
		super(layoutId);
	}

	/** The text form of a chosen time. */
	protected String format(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	@Override
	public void findIds() {
		initTitle("选择时间");
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
	}

	@Override
	public void initViews() {
		findViewById(R.id.ll_start_time).setOnClickListener(this);
		findViewById(R.id.ll_end_time).setOnClickListener(this);
		showTimes();
		title.setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (format(start).compareTo(format(end)) > 0) {
					showToast("开始时间不能晚于结束时间");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("starttime", format(start));
				intent.putExtra("endtime", format(end));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	protected void showTimes() {
		tv_start_time.setText(format(start));
		tv_end_time.setText(format(end));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_start_time:
			pick(start);
			break;
		case R.id.ll_end_time:
			pick(end);
			break;
		}
	}

	/** Asks for a date, then lets pickMore ask for anything else before showing it. */
	protected void pick(final Calendar c) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				c.set(year, month, dayOfMonth);
				pickMore(c);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	protected void pickMore(Calendar c) {
		showTimes();
	}
}
