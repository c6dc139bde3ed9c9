/*
 * Shows lesson sentences with their role names in one of two modes chosen at construction. In
 * follow-read mode the text is underlined for the first item's character and colored by the parsed
 * isSelect value. In any other mode an isSelect of "1" marks both text views selected.
 */
package com.zenvidex.univthreemobile.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.CourseSentencesObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.util.ArrayList;

/**
 * 跟读句子
 * 
 */
public class SingleSentenceAdapter extends BaseListAdapter {
	// 1，切换；2，跟读
	private int type = 1;

	/**
	 * difid is stored as the mode: 2 turns on the follow-read styling, and any other value uses
	 * the selection styling.
	 */
	public SingleSentenceAdapter(BaseActivity context, ArrayList list,
			int difid) {
		super(context, list);
		this.type = difid;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_single_sentence, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_sentence = (TextView) view.findViewById(R.id.tv_sentence);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CourseSentencesObj mObj = (CourseSentencesObj) mList.get(i);
		holder.tv_name.setText(mObj.getLessonRoleName());
		holder.tv_sentence.setText(mObj.getContent());
		if (type == 2) {
			// Each role name must be non-null here. setFlags replaces all paint flags, so lines of
			// the role matching the first item's characterName are underlined and the rest keep
			// only DITHER_FLAG, which clears the underline.
			if (mObj.getLessonRoleName().equals(
					((CourseSentencesObj) mList.get(0)).getCharacterName())) {
				holder.tv_sentence.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			} else {
				holder.tv_sentence.getPaint().setFlags(Paint.DITHER_FLAG);
			}
			// The parsed value picks the color: below -1 gray, exactly -1 blue, 0 to 69 red, 70
			// and up green. For example "65" is red and "70" is green.
			int number = StrParseUtil.parseInt(mObj.getIsSelect());
			if (number < -1) {
				holder.tv_sentence.setTextColor(Color.parseColor("#5a5a5a"));
			} else if (number < 0) {
				holder.tv_sentence.setTextColor(Color.parseColor("#4670c5"));
			} else if (number < 70) {
				holder.tv_sentence.setTextColor(Color.parseColor("#ff0000"));
			} else {
				holder.tv_sentence.setTextColor(Color.parseColor("#739620"));
			}
		} else {
			// Both views are set in each branch so a recycled row drops an earlier selection.
			if ("1".equals(mObj.getIsSelect())) {
				holder.tv_sentence.setSelected(true);
				holder.tv_name.setSelected(true);
			} else {
				holder.tv_sentence.setSelected(false);
				holder.tv_name.setSelected(false);
			}
		}
		return view;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_sentence;
	}

}
