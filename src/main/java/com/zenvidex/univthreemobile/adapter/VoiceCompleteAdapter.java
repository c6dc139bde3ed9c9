/*
 * Fills rows of item_view_voice_complete from the GoodVioceObj entries in the base class's mList.
 * Each row shows a 1-based number, race name, score, rank, time and a play-state icon, and taps on
 * the icon go to the base class's listener with the row position.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.GoodVioceObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

public class VoiceCompleteAdapter extends BaseListAdapter {

	public VoiceCompleteAdapter(BaseActivity context, ArrayList<GoodVioceObj> list) {
		super(context, list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is inflated fresh.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_voice_complete, null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
			holder.tv_learn_score = (TextView) convertView.findViewById(R.id.tv_learn_score);
			holder.tv_type = (ImageView) convertView.findViewById(R.id.tv_type);
			holder.tv_learn_time = (TextView) convertView.findViewById(R.id.tv_learn_time);
			holder.tv_paim = (TextView) convertView.findViewById(R.id.tv_paim);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodVioceObj obj = (GoodVioceObj) mList.get(position);
		holder.tv_book_name.setText(obj.getRacename());
		// Numbering is 1-based: position 0 shows "1.".
		holder.tv_num.setText((position + 1) + ".");
		holder.tv_learn_score.setText(obj.getScore() + "分");
		
		holder.tv_paim.setText(obj.getRank());
		holder.tv_learn_time.setText(obj.getCreated());
		// The constant-first equals sends a null isplay to the else branch, so only the exact
		// string "1" leaves the icon unselected.
		if ("1".equals(obj.getIsplay())) {
			holder.tv_type.setSelected(false);
		} else {
			holder.tv_type.setSelected(true);	
		}
		// A new listener is set on every bind and replaces the one from the row's earlier use, so
		// a recycled view reports its current position rather than a stale one.
		holder.tv_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
	
		return convertView;
	}
	
	private class ViewHolder {
		TextView tv_num;
		TextView tv_book_name;
		TextView tv_learn_score;
		ImageView tv_type;
		TextView tv_learn_time;
		TextView tv_paim;
	}

}
