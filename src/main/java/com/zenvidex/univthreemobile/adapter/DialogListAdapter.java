/*
 * Shows each list entry as one line of text, whatever its type, and reuses rows the list hands
 * back.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

/**
 * Rows of the bottom action sheet (dialog_select_white): one centred text per string.
 */
public class DialogListAdapter extends BaseListAdapter {

	public DialogListAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_content;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dialog_list, null);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			// The TextView itself is the tag, so a reused row skips findViewById without a holder
			// class.
			convertView.setTag(tv_content);
		} else {
			tv_content = (TextView) convertView.getTag();
		}
		// String.valueOf shows a null entry as the text "null" instead of throwing.
		tv_content.setText(String.valueOf(mList.get(position)));
		return convertView;
	}

}
