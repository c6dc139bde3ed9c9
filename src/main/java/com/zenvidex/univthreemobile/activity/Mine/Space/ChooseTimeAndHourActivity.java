package com.zenvidex.univthreemobile.activity.Mine.Space;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.zenvidex.univthreemobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择时间段(含时分): like ChooseTimeActivity, but each end of the window also takes the time of
 * day; "starttime" and "endtime" come back as "yyyy-MM-dd HH:mm". The window starts now and ends
 * a day later unless changed.
 */
public class ChooseTimeAndHourActivity extends ChooseTimeActivity {

	public ChooseTimeAndHourActivity() {
		super(R.layout.act_choose_time);
		end.add(Calendar.DAY_OF_MONTH, 1);
	}

	@Override
	protected String format(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.getTime());
	}

	@Override
	protected void pickMore(final Calendar c) {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				showTimes();
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}
}
