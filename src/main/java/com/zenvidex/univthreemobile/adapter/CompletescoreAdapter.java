/*
 * Lists GoodVioceObj results as numbered rows holding the race name, score and creation time. The
 * constructor takes a typed ArrayList, but the parent stores it untyped, so getView casts each
 * element back. The ViewHolder caches the child views, looked up once per inflated row and reused
 * whenever the list recycles that row.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.GoodVioceObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

public class CompletescoreAdapter extends BaseListAdapter {

	public CompletescoreAdapter(BaseActivity context,
			ArrayList<GoodVioceObj> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_view_score, null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_book_name = (TextView) convertView
					.findViewById(R.id.tv_book_name);
			holder.tv_learn_score = (TextView) convertView
					.findViewById(R.id.tv_learn_score);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_learn_time = (TextView) convertView
					.findViewById(R.id.tv_learn_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows read their item by position, so the list must not change without the adapter being
		// notified.
		GoodVioceObj obj = (GoodVioceObj) mList.get(position);

		// Numbering is one-based from position, so position 0 shows "1." and position 9 shows
		// "10.".
		holder.tv_num.setText((position + 1) + ".");
		holder.tv_book_name.setText(obj.getRacename());
		holder.tv_learn_score.setText(obj.getScore());
		holder.tv_learn_time.setText(obj.getCreated());

		return convertView;
	}

	private class ViewHolder {

		TextView tv_num;
		TextView tv_book_name;
		TextView tv_learn_score;
		TextView tv_type;
		TextView tv_learn_time;

	}
}
