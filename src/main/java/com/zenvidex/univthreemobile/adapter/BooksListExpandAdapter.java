/*
 * Shows book packages grouped by category in an expandable list, where each group shows at most
 * five children until the user expands it. Groups come from mGroup, and children come from books,
 * keyed by each group's cateid. The expand map records, per cateid, whether a group is cut to five
 * (entry "5" or no entry) or shows everything ("0"). getChildrenCount reads that map, getChildView
 * puts a toggle on the last visible child, and the toggle rewrites the map and calls
 * notifyDataSetChanged so the counts are read again.
 */
package com.zenvidex.univthreemobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.model.GoodsCateObj;
import com.zenvidex.univthreemobile.model.StudyObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BooksListExpandAdapter extends BaseExpandableListAdapter {
	private ArrayList<GoodsCateObj>  mGroup;
    /**
     * Children per category, keyed by GoodsCateObj.getCateid(); a missing or empty list gives that
     * group no children.
     */
    private HashMap<String,List> books;
	private Context mConetxt;
	protected DisplayImageOptions options;
 //存放分组的状态
    private HashMap<String,String> expand=new HashMap<>();
	public BooksListExpandAdapter(Context context,ArrayList<GoodsCateObj> group,HashMap<String,List> books){
		mGroup=group;
		mConetxt=context;
		this.books=books;
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.im_default_load_image)
				.showImageOnFail(R.drawable.im_default_load_image)
				.showImageOnLoading(R.drawable.im_default_load_image).build();
	}
	@Override
	public int getGroupCount() {
		return mGroup == null||mGroup.size()==0 ? 0 : mGroup.size();
	}
    
	@Override
	public int getChildrenCount(int groupPosition) {
		// No books gives 0; otherwise a collapsed group (no entry, or "5") gives min(size, 5), and
		// an expanded one ("0") gives the full size. Example: 8 books give 5 collapsed and 8
		// expanded; 3 books give 3 either way.
		return (books.get(mGroup.get(groupPosition).getCateid())==null||books.get(mGroup.get(groupPosition).getCateid()).isEmpty()) ? 0 : 
			   ((expand.get(mGroup.get(groupPosition).getCateid())==null||expand.get(mGroup.get(groupPosition).getCateid()).equals("5"))?
			   ((books.get(mGroup.get(groupPosition).getCateid()).size()>5)?5:books.get(mGroup.get(groupPosition).getCateid()).size())
			   : books.get(mGroup.get(groupPosition).getCateid()).size());
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return books.get(mGroup.get(groupPosition).getCateid()).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// All ids are 0 and hasStableIds is false, so the list cannot track rows by id across data
		// changes.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
	                         ViewGroup parent) {
		GroupHolder groupHolder;
		if(convertView==null){
			convertView= LayoutInflater.from(mConetxt).inflate(R.layout.item_books_list_parent,null);
			groupHolder=new GroupHolder();
			groupHolder.tv_goods_cate_name=(TextView)convertView.findViewById(R.id.tv_goods_cate_name);
			groupHolder.v_line = convertView.findViewById(R.id.v_line);
			groupHolder.v_line_end = convertView.findViewById(R.id.v_line_end);
			convertView.setTag(groupHolder);
		}else {
			groupHolder=(GroupHolder)convertView.getTag();
		}
		// The first group hides its top line and the last group hides its end line; groups in
		// between set the top line visible.
		if(groupPosition == 0) {
			groupHolder.v_line.setVisibility(View.GONE);
		}else if(groupPosition == getGroupCount()-1) {
			groupHolder.v_line_end.setVisibility(View.GONE);
		}else {
			groupHolder.v_line.setVisibility(View.VISIBLE);
		}
		groupHolder.tv_goods_cate_name.setText(((GoodsCateObj)getGroup(groupPosition)).getCatename());
		return convertView;
	}

	@Override
	public View getChildView(final int parent, int child, boolean isLastChild, View view, ViewGroup viewGroup) {
		ChildHolder childHolder;
		if(view==null){
			childHolder=new ChildHolder();
			view=LayoutInflater.from(mConetxt).inflate(R.layout.item_books_list_child,null);
			childHolder.tv_study_name=(TextView)view.findViewById(R.id.tv_study_name);
			childHolder.tv_more=(TextView)view.findViewById(R.id.tv_more);
			childHolder.iv_study_image=(ImageView)view.findViewById(R.id.iv_study_image);
			view.setTag(childHolder);
		}else {
			childHolder=(ChildHolder)view.getTag();
		}
		// tv_more is hidden at the start of each bind, so a recycled view shows it only when the
		// checks below pass.
		childHolder.tv_more.setVisibility(View.GONE);
		childHolder.tv_study_name.setText(((StudyObj)getChild(parent,child)).getPackagetitle());
        //加载图片
		if (childHolder.iv_study_image.getTag()==null||!childHolder.iv_study_image.getTag().equals(((StudyObj)getChild(parent,child)).getPackagepic())) {
			ImageLoader.getInstance().displayImage(
					((StudyObj) getChild(parent, child)).getPackagepic(), childHolder.iv_study_image,
					options);
			childHolder.iv_study_image.setTag(((StudyObj) getChild(parent, child)).getPackagepic());
		}
		// The label offers more courses while the group is collapsed, and offers to fold the
		// courses away once it is expanded.
		if(expand.get(((GoodsCateObj)getGroup(parent)).getCateid())==null||expand.get(((GoodsCateObj)getGroup(parent)).getCateid()).equals("5")){
			childHolder.tv_more.setText("更多课程");
		}else{
			childHolder.tv_more.setText("收起课程");
		}
		// The toggle appears only on the last visible child of a group with more than five books;
		// with five or fewer books it stays hidden.
		if(books.get(((GoodsCateObj)getGroup(parent)).getCateid()).size()>5){
			if(getChildrenCount(parent)==child+1){
				childHolder.tv_more.setVisibility(View.VISIBLE);
				childHolder.tv_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// A first tap finds no entry and stores "5", which the next check turns
						// into "0", so the first tap expands the group; later taps flip between
						// "0" and "5".
						if(expand.get(((GoodsCateObj)getGroup(parent)).getCateid())==null){
							expand.put(((GoodsCateObj)getGroup(parent)).getCateid(),"5");
						}
						if(expand.get(((GoodsCateObj)getGroup(parent)).getCateid()).equals("0")){
							expand.put(((GoodsCateObj)getGroup(parent)).getCateid(),"5");
						}else if(expand.get(((GoodsCateObj)getGroup(parent)).getCateid()).equals("5")){
							expand.put(((GoodsCateObj)getGroup(parent)).getCateid(),"0");
						}
						// Makes the list call getChildrenCount again with the new state, so the
						// group grows or shrinks.
						notifyDataSetChanged();
					}
				});
			}
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder{
		TextView tv_goods_cate_name;
		View v_line;
		View v_line_end;
	}


	class ChildHolder{
		private TextView tv_more;
		private TextView tv_study_name;
		private ImageView iv_study_image;
	}
}
