/*
 * Builds ranking rows from MyClassVoiceRankObj items showing name, level code, recognize code,
 * score and a level title. The row's position, not any field of the item, decides the rank badge:
 * the first three rows get medal images and the rest a plain badge numbered position+1, so the
 * list order is taken as the ranking. setLevel turns the raw level code into the title text shown
 * in a separate view.
 */
package com.zenvidex.univthreemobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.MyClassVoiceRankObj;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class ClassBAdapter extends BaseListAdapter {

	// 班级学霸适配器
	public ClassBAdapter(Activity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_xueba, null);
			holder=new ViewHolder();
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_xhao=(TextView)convertView.findViewById(R.id.tv_xhao);
			holder.tv_score=(TextView)convertView.findViewById(R.id.tv_score);
			
			holder.tv_teslevel=(TextView)convertView.findViewById(R.id.tv_teslevel);
			holder.tv_rank=(TextView)convertView.findViewById(R.id.tv_rank);
			holder.tv_level=(TextView)convertView.findViewById(R.id.tv_level);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyClassVoiceRankObj mObj = (MyClassVoiceRankObj) mList.get(position);
		
		// Medal rows clear the text because the view may be recycled from a numbered row; for
		// example, position 3 falls to the default and shows "4".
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
		
		holder.tv_name.setText(mObj.getTruename());
		// The raw level code is shown as is in tv_level, while setLevel below writes its title
		// into tv_teslevel.
		holder.tv_level.setText(mObj.getUserlevel());
		holder.tv_xhao.setText(mObj.getRecognizecode());
		// The rank value gets the 分 suffix, so a value of 85 displays as 85分.
		holder.tv_score.setText(mObj.getRankvalue()+"分");
		
		setLevel(mObj.getUserlevel(),holder.tv_teslevel);
	
		return convertView;
	}
	
	// 设置等级关系
	private void setLevel(String level,TextView view){
		if ("LV1".equals(level)) {
			view.setText("口语列兵");
		}else if("LV2".equals(level)){
			view.setText("口语上等兵");
		}else if("LV3".equals(level)){
			view.setText("口语下士");
		}else if("LV4".equals(level)){
			view.setText("口语中士");
		}else if("LV5".equals(level)){
			view.setText("口语上士");
		}else if("LV6".equals(level)){
			view.setText("口语少尉");
		}else if("LV7".equals(level)){
			view.setText("口语中尉");
		}else if("LV8".equals(level)){
			view.setText("口语上尉");
		}else if("LV9".equals(level)){
			view.setText("口语少校");
		}else if("LV10".equals(level)){
			view.setText("口语中校");
		}else if("LV11".equals(level)){
			view.setText("口语上校");
		}else if("LV12".equals(level)){
			view.setText("口语准将");
		}else if("LV13".equals(level)){
			view.setText("口语少将");
		}else if("LV14".equals(level)){
			view.setText("口语中将");
		}else if("LV15".equals(level)){
			view.setText("口语上将");
		}else if("LV16".equals(level)){
			view.setText("口语五星上将");
		}else{
			view.setText("");
		}
	}
	
	private class ViewHolder {
		TextView tv_name;
		TextView tv_xhao;
		TextView tv_score;
		TextView tv_teslevel;
		TextView tv_rank;
		TextView tv_level;
	 }

}
