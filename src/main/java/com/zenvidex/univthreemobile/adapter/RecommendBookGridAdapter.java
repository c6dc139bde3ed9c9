/*
 * Binds study packages into grid cells showing the package title and picture, using the
 * fragment-side list adapter and a HomeBaseActivity context.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.activity.HomeBaseActivity;
import com.zenvidex.univthreemobile.model.StudyObj;

import java.util.List;

public class RecommendBookGridAdapter extends BaseListFragAdapter {
	public RecommendBookGridAdapter(HomeBaseActivity context, List list) {
		super(context, list);
	}
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		StudyObj mObj;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.gv_item_study_recommend, null);
			holder.tv_study_name = (TextView) view.findViewById(R.id.tv_study_name);
			holder.iv_study_image = (ImageView) view.findViewById(R.id.iv_study_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Title and picture are set on every bind, so a recycled cell never keeps the previous
		// package's content. The picture address goes to loadWebImage from the base adapter.
		mObj = (StudyObj) mList.get(i);
		holder.tv_study_name.setText(mObj.getPackagetitle());

		loadWebImage(holder.iv_study_image,mObj.getPackagepic());
		
		return view;
	}

	private class ViewHolder {
		TextView tv_study_name;
		ImageView iv_study_image;
	}
}
