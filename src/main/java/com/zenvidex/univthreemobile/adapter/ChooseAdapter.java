package com.zenvidex.univthreemobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ClassesObj;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * Lists ClassesObj rows: the class name, and a mark shown only while isSelect() is true.
 * type "0" is a single choice (a tap returns at once), "1" a multiple one.
 */
public class ChooseAdapter extends BaseListAdapter {
	private String type;

	public ChooseAdapter(Activity context, List list, String type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_class, null);
			holder = new ViewHolder();
			holder.tv_class_obj = (TextView) convertView.findViewById(R.id.tv_class_obj);
			holder.iv_choose_obj = (ImageView) convertView.findViewById(R.id.iv_choose_obj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClassesObj obj = (ClassesObj) mList.get(position);
		holder.tv_class_obj.setText(obj.getClassname());
		// A multiple choice shows a box on every row, ticked while selected; a single choice
		// shows the tick on the selected row only. Both branches set the state, since a recycled
		// row may come from another item.
		if ("1".equals(type)) {
			holder.iv_choose_obj.setVisibility(View.VISIBLE);
			holder.iv_choose_obj.setImageResource(obj.isSelect() ? R.drawable.ic_check_s : R.drawable.ic_check);
		} else if (obj.isSelect()) {
			holder.iv_choose_obj.setVisibility(View.VISIBLE);
			holder.iv_choose_obj.setImageResource(R.drawable.ic_check_s);
		} else {
			holder.iv_choose_obj.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_class_obj;
		ImageView iv_choose_obj;
	}

}
