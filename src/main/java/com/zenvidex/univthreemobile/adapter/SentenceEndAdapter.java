/*
 * Lists evaluated sentences, each row showing the sample text and its score passed through
 * CommUtill.round.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.SentenceLinesObj;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

/**
 * 单句评测
 * 
 */
public class SentenceEndAdapter extends BaseListAdapter {
	public SentenceEndAdapter(BaseActivity context, ArrayList list,
			int difid) {
		super(context, list);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and their two text views are cached in a holder stored in the
		// view's tag.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_sentence_score, null);
			holder.tv_sentence = (TextView) view.findViewById(R.id.tv_sentence);
			holder.tv_sentence_score = (TextView) view
					.findViewById(R.id.tv_sentence_score);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Both fields are set on every bind, so a recycled row shows only the current sentence.
		SentenceLinesObj mObj = (SentenceLinesObj) mList.get(i);
		holder.tv_sentence.setText(mObj.getSample());
		holder.tv_sentence_score.setText(CommUtill.round(mObj.getScore()));
		return view;
	}

	private class ViewHolder {
		TextView tv_sentence;
		TextView tv_sentence_score;
	}

}
