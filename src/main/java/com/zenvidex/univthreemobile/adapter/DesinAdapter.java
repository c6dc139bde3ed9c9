/*
 * Builds classmate rows that wrap the item_design content and an item_desigin delete view in a
 * SwipeItemLayout. Name and recognize code come from each ClassmateObj, and a tap on the delete
 * view reports the row position through the inherited listener.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.zenvidex.univthreemobile.widgets.SwipeItemLayout;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class DesinAdapter extends BaseListAdapter {//左滑显示删除按钮

	public DesinAdapter(BaseActivity context,List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup viewGroup) {
		ViewHolder holder;
		// Both layouts are inflated before the SwipeItemLayout is built, because the holder's
		// lookups run through that wrapper and reach views in either part.
		if (contentview == null) {
			View view = mInflater.inflate(R.layout.item_design, null);
			View delete = mInflater.inflate(R.layout.item_desigin, null);
			contentview = new SwipeItemLayout(view, delete, null, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) contentview.findViewById(R.id.tv_name);
			holder.tv_account = (TextView) contentview.findViewById(R.id.tv_account);
			holder.tv_itdelete = (TextView) contentview.findViewById(R.id.tv_itdelete);
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();
		}
		ClassmateObj obj=(ClassmateObj) mList.get(position);
		holder.tv_name.setText(obj.getTruename());
		holder.tv_account.setText(obj.getRecognizecode());
		// A new click listener is set on each bind, so the captured position always refers to the
		// row currently shown rather than the one the view was first made for.
		holder.tv_itdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCustomerListener(v, position);
			}
		});
		return contentview;
	}

	class ViewHolder {
		ImageView iv_heed_tz;
		TextView tv_name,tv_account;//帐号 
		TextView tv_itdelete;
	}

}
