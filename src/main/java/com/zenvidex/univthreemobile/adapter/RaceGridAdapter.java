/*
 * Binds race records into grid cells, each showing the race badge image, the race name and a
 * start-to-end date range. Cells are recycled through a ViewHolder kept in the view's tag. Images
 * are loaded through the shared ImageLoader instance with display options.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.RaceInfoObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.DateUtil;

import java.util.ArrayList;

/**
 * 带图片的赛事列表
 * 
 */
public class RaceGridAdapter extends BaseListAdapter {
	protected DisplayImageOptions option;

	public RaceGridAdapter(BaseActivity context, ArrayList<RaceInfoObj> list) {
		super(context, list, -1, 0);
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh cell is inflated and its three child views are looked up once. A recycled cell
		// reuses the holder stored in its tag, so setTag must follow the lookups.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_gv_race, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A null badge is passed straight to the loader; the split below only runs on a non-null
		// value.
		if (((RaceInfoObj) mList.get(i)).getBadge() == null) {
			ImageLoader.getInstance().displayImage(((RaceInfoObj) mList.get(i)).getBadge(),
					holder.iv_image, options);
		} else {
			// 去掉地址中的查询参数
			String url = ((RaceInfoObj) mList.get(i)).getBadge().split("\\?")[0];
			// Splitting on '?' keeps the text before the first question mark, so "a.png?v=2" loads
			// "a.png". An empty badge, or one starting with '?', gives an empty prefix, and the
			// full badge is loaded instead.
			if (url != null && !url.equals("")) {
				ImageLoader.getInstance().displayImage(url, holder.iv_image,
						options);
			} else {
				ImageLoader.getInstance().displayImage(
						((RaceInfoObj) mList.get(i)).getBadge(), holder.iv_image, options);
			}
		}

		holder.tv_name.setText(((RaceInfoObj) mList.get(i)).getRacename());
		// Both times are reparsed from date-plus-time format to the date alone and joined with a
		// spaced tilde, so the row reads start ~ end with no clock times.
		holder.tv_time.setText(DateUtil.format(((RaceInfoObj) mList.get(i)).getStarttime(),
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
				+ "  ~  "
				+ DateUtil.format(((RaceInfoObj) mList.get(i)).getEndtime(),
						"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		return view;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		ImageView iv_image;
	}
}
