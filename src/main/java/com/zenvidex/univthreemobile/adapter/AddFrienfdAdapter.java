/*
 * Binds a list of MyClassVoiceRankObj users to rows that show an avatar, a nickname and a follow
 * state. getView inflates item_view_myfriend only when there is no row to reuse, and caches the
 * child views in a ViewHolder kept in the view tag. Each bind loads the avatar through ImageLoader
 * and sends taps on the add label or the avatar to the inherited listener, along with the row
 * position.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class AddFrienfdAdapter extends BaseListAdapter {

	public AddFrienfdAdapter(BaseActivity context, List list) {
		// Passes ic_default_head and 0 up to BaseListAdapter; the context, mList, options and
		// listener fields used in getView are inherited, not declared here.
		super(context, list, R.drawable.ic_default_head, 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_view_myfriend, null);
			holder = new ViewHolder();

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			holder.tv_already_add = (TextView) convertView
					.findViewById(R.id.tv_already_add);

			holder.iv_df_head = (ImageView) convertView
					.findViewById(R.id.iv_df_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every list item must be a MyClassVoiceRankObj, or this cast throws ClassCastException.
		MyClassVoiceRankObj obj = (MyClassVoiceRankObj) mList.get(position);
		ImageLoader.getInstance().displayImage(obj.getAvatar(),
				holder.iv_df_head, options);

		holder.tv_name.setText(obj.getNickname());

		// Both listeners are replaced on every bind, so a recycled row always reports its current
		// position; the receiver gets the tapped view and can use it to tell an add tap from an
		// avatar tap.
		holder.tv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		holder.iv_df_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		// An isfollow of "1" swaps the add label for the already-added label; any other value,
		// null included, shows the add label. Both branches set both views, so a recycled row
		// never keeps the previous item's state.
		if ("1".equals(((MyClassVoiceRankObj) mList.get(position))
				.getIsfollow())) {
			holder.tv_add.setVisibility(View.GONE);
			holder.tv_already_add.setVisibility(View.VISIBLE);
		} else {
			holder.tv_add.setVisibility(View.VISIBLE);
			holder.tv_already_add.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {

		ImageView iv_df_head;
		TextView tv_name;
		TextView tv_add;
		TextView tv_already_add;
	}
}
