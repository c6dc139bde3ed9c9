/*
 * Shows classmates as rows with a name, a recognize code and a check image that reflects
 * isdelegate. Tapping the image only reports the row position to the listener inherited from the
 * base adapter; this adapter itself does not change the image on tap.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ClassmateObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

public class DesignateClassAdapter extends BaseListAdapter {
	
	public DesignateClassAdapter(BaseActivity context, ArrayList<ClassmateObj> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_design, null);
			viewHolder.cb_desinated = (ImageView) convertView.findViewById(R.id.cb_desinated);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClassmateObj obj = (ClassmateObj) mList.get(position);
		viewHolder.tv_account.setText(obj.getRecognizecode());
		viewHolder.tv_name.setText(obj.getTruename());
		// The image is set on both branches, so a recycled row never keeps the previous
		// classmate's check state.
		if(((ClassmateObj) mList.get(position)).isdelegate()){
			viewHolder.cb_desinated.setImageResource(R.drawable.ic_check_s);
		}else{
			viewHolder.cb_desinated.setImageResource(R.drawable.ic_check);
		}
		// A new listener is attached on each bind so the captured position matches the row shown
		// now.
		viewHolder.cb_desinated.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When no listener is set, taps are ignored.
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView cb_desinated;
		TextView tv_name;
		TextView tv_account;
	}

}
