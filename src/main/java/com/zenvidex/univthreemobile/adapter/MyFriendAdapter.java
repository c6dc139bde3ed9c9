/*
 * Lists friends as rows with an avatar and a nickname, loading the avatar through Universal Image
 * Loader with the base adapter's display options. A tap on a row is forwarded to the base
 * adapter's listener along with the row position, and nothing happens when no listener is set.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class MyFriendAdapter extends BaseListAdapter{

	public MyFriendAdapter(BaseActivity context, List list) {
		// The default head drawable is handed to the base adapter, and the `options` used in
		// getView are not declared here.
		super(context, list, R.drawable.ic_default_head,0);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.item_my_myfriend, null);
			holder = new ViewHolder();
			// The row's root view is kept in the holder so the click listener covers the whole
			// row.
			holder.view = convertView;
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_df_head = (ImageView) convertView.findViewById(R.id.iv_df_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyClassVoiceRankObj obj = (MyClassVoiceRankObj) mList.get(position);
		ImageLoader.getInstance().displayImage(obj.getAvatar(),holder.iv_df_head,options);
		holder.tv_name.setText(obj.getNickname());
		// A new listener is set on every bind and replaces the old one, so a recycled row reports
		// its current position rather than the one it first showed.
		holder.view.setOnClickListener(new View.OnClickListener() {
			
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
		TextView tv_name;
		ImageView iv_df_head;
		View view;
	}

}
