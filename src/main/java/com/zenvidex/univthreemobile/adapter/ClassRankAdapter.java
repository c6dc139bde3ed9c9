/*
 * Shows a class ranking of MyClassVoiceRankObj rows in which the ranktype given at construction
 * picks the icon and wording of the value: "A" an average score, "B" a gold medal count, anything
 * else popularity. Rank badges come from list position, with medals for the first three rows. The
 * follow image reflects getIsfollow(), and tapping it only forwards the view and position to the
 * listener held by the BaseListFragAdapter parent, which does any following or unfollowing.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;

import java.util.List;

public class ClassRankAdapter extends BaseListFragAdapter {

	/**
	 * Fixed after construction; a null or unknown value falls through to the popularity style.
	 */
	private String ranktype;
	
	public ClassRankAdapter(HomeBaseActivity context, List list,String ranktype) {
		super(context, list);
		this.ranktype=ranktype;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.lv_item_class_rank, null);
			holder=new ViewHolder();
			holder.tv_rank=(TextView)convertView.findViewById(R.id.tv_rank);
			holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.im_icon=(ImageView)convertView.findViewById(R.id.im_icon);
			holder.im_play=(ImageView)convertView.findViewById(R.id.im_play);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyClassVoiceRankObj obj = (MyClassVoiceRankObj) mList.get(position);
		
		// Position drives the badge, so the list order is the ranking; for example, position 4
		// shows the numbered badge "5".
		switch (position) {
		case 0:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_first);
			holder.tv_rank.setText("");
			break;
		case 1:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_second);
			holder.tv_rank.setText("");
			break;
		case 2:
			holder.tv_rank.setBackgroundResource(R.drawable.im_race_third);
			holder.tv_rank.setText("");
			break;
			
		default:
			holder.tv_rank.setBackgroundResource(R.drawable.ic_other_num);
			holder.tv_rank.setText((position+1)+"");
			break;
		}
		
		holder.tv_name.setText(obj.getTruename());
		
		if ("A".equals(ranktype)) {
			holder.im_icon.setImageResource(R.drawable.ic_xueba);
			holder.tv_content.setText("平均分："+obj.getRankvalue()+"分");
		}else if ("B".equals(ranktype)) {
			holder.im_icon.setImageResource(R.drawable.ic_jinpai);
			holder.tv_content.setText("金牌数："+obj.getRankvalue()+"个");
		}else {
			holder.im_icon.setImageResource(R.drawable.ic_renqi);
			holder.tv_content.setText("人气："+obj.getRankvalue());
		}
		
		// Only the exact string "1" counts as followed; null or any other value shows the off
		// icon.
		if ("1".equals(obj.getIsfollow())) {
			holder.im_play.setImageResource(R.drawable.ic_attention_on);
		}else {
			holder.im_play.setImageResource(R.drawable.ic_attention_off);
		}
		
		// A new listener is set on each bind so a recycled row reports its current position,
		// captured because it is final; a null listener makes the tap do nothing.
		holder.im_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (listener!=null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
	  TextView tv_rank;
	  TextView tv_name;
	  TextView tv_content;
	  ImageView im_icon;
	  ImageView im_play;
	}

}
