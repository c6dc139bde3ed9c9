/*
 * Fills a grid of study items whose title and picture fields depend on a type code: packages,
 * titled items or goods.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.ArrayList;

public class TextBookGridAdapter extends BaseListAdapter {
	public TextBookGridAdapter(BaseActivity context, ArrayList<StudyObj> list) {
		super(context, list);
	}

	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder holder;
		StudyObj mObj;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.gv_item_textbook, null);
			holder.tv_study_name = (TextView) view.findViewById(R.id.tv_study_name);
			holder.iv_study_image = (ImageView) view.findViewById(R.id.iv_study_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		mObj = (StudyObj) mList.get(i);
		// 列表类型取自第一项
		int type=((StudyObj) mList.get(0)).getType();
		// Every row uses the first item's type, so a mixed list reads all items by that type. With
		// item 0 of type 2, a type-3 item shows its title and picture fields. A type outside 1 to
		// 3 sets nothing, leaving a recycled cell's old text and image.
		switch (type) {
		case 1:
			holder.tv_study_name.setText(mObj.getPackagetitle());
			loadWebImage(holder.iv_study_image,mObj.getPackagepic());
			break;
		case 2:
			holder.tv_study_name.setText(mObj.getTitle());
			loadWebImage(holder.iv_study_image,mObj.getPicture());
			break;
		case 3:
			holder.tv_study_name.setText(mObj.getGoodsname());
			loadWebImage(holder.iv_study_image,mObj.getGoodspic());
			break;
		}
		return view;
	}

	private class ViewHolder {
		TextView tv_study_name;
		ImageView iv_study_image;
	}
}
