/*
 * Fills one row per phoneme of a scored word, reusing rows through a ViewHolder kept in the row's
 * tag. Each row takes a SentenceSubWordsObj from the shared list, shows its subtext passed through
 * CommUtill.getGrammar, and shows its score scaled to a whole number.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.SentenceSubWordsObj;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;

/**
 * Phonemes of the word just scored: the phonetic symbol and its score per row.
 */
public class LearnWordAdapter extends BaseListAdapter {

	public LearnWordAdapter(BaseActivity context, ArrayList list, int defaultId) {
		// Only the context and the list reach BaseListAdapter, which supplies the mInflater and
		// mList that getView reads.
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A row is inflated only when no recycled view is offered; later calls take the holder
			// from the tag instead of repeating findViewById.
			convertView = mInflater.inflate(R.layout.item_lv_word_phoneme, null);
			viewHolder.tv_word_ys = (TextView) convertView.findViewById(R.id.tv_word_ys);
			viewHolder.tv_word_score = (TextView) convertView.findViewById(R.id.tv_word_score);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SentenceSubWordsObj obj = (SentenceSubWordsObj) mList.get(position);
		viewHolder.tv_word_ys.setText(CommUtill.getGrammar(obj.getSubtext()));
		// The score is about 0..10; it is shown times 10 and rounded, so "7.46" shows "75".
		viewHolder.tv_word_score.setText(Math.round((10 * StrParseUtil.parseFloat(obj.getScore()))) + "");
		return convertView;
	}

	private class ViewHolder {
		TextView tv_word_ys, tv_word_score;
	}

}
