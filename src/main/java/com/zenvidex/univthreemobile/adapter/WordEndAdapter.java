/*
 * Renders each SentenceWordsObj as a row with its text and score, plus two strips built from its
 * subwords. One strip holds converted subword text and the other holds subword scores multiplied
 * by ten and rounded. Both strips get one child per subword in the same order, so the k-th child
 * of each belongs to the same subword.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.SentenceSubWordsObj;
import com.zenvidex.univthreemobile.model.SentenceWordsObj;
import com.zenvidex.univthreemobile.utils.CommUtill;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;

public class WordEndAdapter extends BaseListAdapter {

	public WordEndAdapter(BaseActivity context, ArrayList list, int defaultId) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_word_score, null);
			viewHolder.tv_sentence = (TextView) convertView.findViewById(R.id.tv_sentence);
			viewHolder.tv_sentence_score = (TextView) convertView.findViewById(R.id.tv_sentence_score);
			viewHolder.ll_ys_item = (LinearLayout) convertView.findViewById(R.id.ll_ys_item);
			viewHolder.ll_ys_item_score = (LinearLayout) convertView.findViewById(R.id.ll_ys_item_score);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SentenceWordsObj objEnd = (SentenceWordsObj)mList.get(position);
		viewHolder.tv_sentence.setText(objEnd.getText());
		viewHolder.tv_sentence_score.setText(objEnd.getScore());
		// Recycled rows still hold the previous item's child views, and clearing both strips first
		// stops them from piling up across rebinds.
		viewHolder.ll_ys_item.removeAllViews();
		viewHolder.ll_ys_item_score.removeAllViews();
		// With a null or empty subword list, both strips stay empty after the clear above.
		if (objEnd != null && objEnd.getSubwords() != null && !objEnd.getSubwords().isEmpty()) {
			// 添加音标
			for (int k = 0; k < objEnd.getSubwords().size(); k++) {
				SentenceSubWordsObj obj = objEnd.getSubwords().get(k);
				// A fresh item_ll_word view is inflated for each subword on every bind, so each
				// strip costs one inflate per subword each time the row is shown.
				View v = LayoutInflater.from(context).inflate(
						R.layout.item_ll_word, null);
				TextView tv_word_ys = (TextView) v
						.findViewById(R.id.tv_word_ys);
				tv_word_ys.setText(CommUtill.getGrammar(obj.getSubtext()));
				viewHolder.ll_ys_item.addView(v);
			}
			// 添加分数
			for (int j = 0; j < objEnd.getSubwords().size(); j++) {
				SentenceSubWordsObj obj = objEnd.getSubwords().get(j);
				View v = LayoutInflater.from(context).inflate(
						R.layout.item_ll_word, null);
				TextView tv_word_ys = (TextView) v
						.findViewById(R.id.tv_word_ys);
				// Example: a subword score of "0.87" parses to 0.87f, times 10 is 8.7, and
				// Math.round gives 9, shown as "9". Appending the empty string turns the int into
				// text.
				tv_word_ys.setText(Math.round((10
						* StrParseUtil.parseFloat(obj.getScore()))) + "");
				viewHolder.ll_ys_item_score.addView(v);
			}
		}
	
		return convertView;
	}

	private class ViewHolder {
		TextView tv_sentence, tv_sentence_score;
		LinearLayout ll_ys_item, ll_ys_item_score;
	}

}
