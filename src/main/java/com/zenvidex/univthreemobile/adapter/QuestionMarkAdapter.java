/*
 * Lists phonetic marks as bracketed text with an average score, and shows a play button only when
 * the entry has an original voice. Taps on that button go to the base adapter's listener with the
 * row position.
 */
package com.zenvidex.univthreemobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.QuestionMarkObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

public class QuestionMarkAdapter extends BaseListAdapter {

	public QuestionMarkAdapter(BaseActivity context, ArrayList<QuestionMarkObj> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_gd, null);
			holder = new ViewHolder();
			holder.tv_soundmark = (TextView) convertView.findViewById(R.id.tv_soundmark);
	        holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
	        holder.im_question_play = (ImageView) convertView.findViewById(R.id.im_question_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}  

		QuestionMarkObj obj = (QuestionMarkObj) mList.get(position);
		// The content is wrapped in square brackets, so content "a" is shown as "[a]".
		holder.tv_soundmark.setText("["+ obj.getContent()+"]");
		holder.tv_score.setText(obj.getAvgscore());

		// Both branches set visibility because a recycled row keeps the visibility of its previous
		// item. INVISIBLE keeps the button's space so the rows stay aligned.
		if(TextUtils.isEmpty(obj.getOrigivoice())){
			holder.im_question_play.setVisibility(View.INVISIBLE);
		}else{
			holder.im_question_play.setVisibility(View.VISIBLE);
		}
	       
		// A listener is set even when the button is hidden, but an INVISIBLE view receives no
		// taps, so only entries with a voice can trigger the callback.
		holder.im_question_play.setOnClickListener(new View.OnClickListener() {
			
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
		private TextView tv_soundmark,tv_score;
		ImageView im_question_play;
	}

}
