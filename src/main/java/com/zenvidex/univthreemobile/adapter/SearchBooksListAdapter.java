/*
 * Lists search results as rows with a package title and picture; tapping a row forwards the view
 * and position to the inherited listener. The picture view's own tag remembers the last address
 * requested, so an unchanged address is not reloaded on each bind.
 */
package com.zenvidex.univthreemobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wocai.teamlibrary.activity.BaseActivity;
import com.wocai.teamlibrary.adapter.BaseListAdapter;

import java.util.List;

public class SearchBooksListAdapter extends BaseListAdapter {
	public SearchBooksListAdapter(BaseActivity context, List list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ChildHolder childHolder;
		if (view == null) {
			childHolder = new ChildHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_books_list_child, null);
			// The row view is kept in the holder so the click listener can be attached to it on
			// later binds.
			childHolder.view = view;
			childHolder.tv_study_name = (TextView) view
					.findViewById(R.id.tv_study_name);
			childHolder.tv_more = (TextView) view.findViewById(R.id.tv_more);
			childHolder.iv_study_image = (ImageView) view
					.findViewById(R.id.iv_study_image);
			view.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) view.getTag();
		}
		// Reset on every bind so the captured position is the row's current one.
		childHolder.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		// The more label is hidden for every row.
		childHolder.tv_more.setVisibility(View.GONE);

		StudyObj studyObj = (StudyObj) mList.get(position);
		childHolder.tv_study_name.setText(studyObj.getPackagetitle());

		// 图片地址未变时不重复加载
		if (childHolder.iv_study_image.getTag() == null
				|| !childHolder.iv_study_image.getTag().equals(
						studyObj.getPackagepic())) {
			// This tag on the picture is separate from the row's tag, which holds the ChildHolder.
			// A null address never leaves a non-null tag, so it is requested again on every bind.
			ImageLoader.getInstance().displayImage(studyObj.getPackagepic(),
					childHolder.iv_study_image);
			childHolder.iv_study_image.setTag(studyObj.getPackagepic());
		}
		return view;
	}

	class ChildHolder {
		TextView tv_study_name;
		TextView tv_more;
		ImageView iv_study_image;
		View view;
	}
}
