/*
 * Draws one row per past race from a list of RaceInfoObj, reusing rows through a ViewHolder kept
 * in the tag. The badge address is cut at its first question mark before ImageLoader loads it with
 * the inherited display options. The start and end times are cut down to their day part.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.DateUtil;

import java.util.ArrayList;

/**
 * Past races: badge, name and the days the race ran ("start  ~  end").
 */
public class RaceHistoryAdapter extends BaseListAdapter {

	public RaceHistoryAdapter(BaseActivity context, ArrayList<RaceInfoObj> list) {
		super(context, list, -1, 0);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_lv_race_history, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		RaceInfoObj obj = (RaceInfoObj) mList.get(i);
		// The query part of the badge address is dropped, e.g. "a.png?v=2" loads "a.png".
		String badge = obj.getBadge();
		// The address is kept whole when it is null or when the text before the first "?" is
		// empty, as for "?v=2" or "", so a bare query is never turned into an empty address.
		if (badge != null && badge.split("\\?").length > 0 && badge.split("\\?")[0].length() > 0) {
			badge = badge.split("\\?")[0];
		}
		ImageLoader.getInstance().displayImage(badge, holder.iv_image, options);
		holder.tv_name.setText(obj.getRacename());
		// Both times are parsed as "yyyy-MM-dd HH:mm:ss" and written back as "yyyy-MM-dd", which
		// drops the hour, minute and second.
		holder.tv_time.setText(DateUtil.format(obj.getStarttime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
				+ "  ~  "
				+ DateUtil.format(obj.getEndtime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		return view;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		ImageView iv_image;
	}
}
