/*
 * Lists study results, one row per record, with book name, score, lesson name and last study time.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.ResultDetailObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class TeamResultAdapter extends BaseListAdapter {
	public TeamResultAdapter(BaseActivity context,List list){
		super(context, list);
	}
	  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates through the context kept by the base adapter and caches the four text views
			// in a holder stored in the row's tag.
			convertView=LayoutInflater
							.from(context)
							.inflate(R.layout.item_teamresult, null);
			holder = new ViewHolder();
			holder.tv_bookname = (TextView)convertView.findViewById(R.id.tv_bookname);
			holder.tv_score =(TextView)convertView.findViewById(R.id.tv_score);
			holder.tv_classname = (TextView)convertView.findViewById(R.id.tv_classname);
			holder.tv_learn_time =(TextView)convertView.findViewById(R.id.tv_learn_time);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
			// Every field is set on every bind, so recycled rows carry nothing over. The score
			// gets the 分 suffix, so 90 shows as 90分.
			ResultDetailObj mObj = (ResultDetailObj)mList.get(position);
			//设置书名
			holder.tv_bookname.setText(mObj.getBookname());
			//设置分数
			holder.tv_score.setText(mObj.getScore()+"分");
			//设置学习时间
			holder.tv_learn_time.setText(mObj.getLasttime());
			//设置课程名称
			holder.tv_classname.setText(mObj.getLessonname());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_bookname;  //书名
		TextView tv_score;     //分数
		TextView tv_learn_time;//学习时间
		TextView tv_classname; //课程名称
	}
}
